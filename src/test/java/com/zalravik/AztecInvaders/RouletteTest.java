/*
 * Robolectric tests of the roulette double-up. One test drives the whole game through a GameHost:
 * it forces a paying grid, opens the roulette dialog and bets with seeded random sources. It then
 * checks pays, voice calls, counters and the result history after a restart. The other test drives
 * a bare CSERealRoulette with a fixed random value to check every number's red, black and straight
 * pays and the saved history format. Both tests replace the shared SECore.RandomSource, so the
 * @After method puts back an unseeded one.
 */
package com.zalravik.AztecInvaders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-land-mdpi")
public class RouletteTest
{
	@After
	public void Reset()
	{
		SECore.RandomSource = new Random();
	}

	/**
	 * Waits out start-up, taps (409, 231) and waits, then fills every visible cell with symbol 0
	 * and re-runs payline evaluation and PaylineCheck so that a win is pending when the game is
	 * returned.
	 */
	private static SlotsGame ToGameWithAWin(GameHost host)
	{
		host.Wait(3000);
		host.Tap(409, 231);
		host.Wait(4000);
		SlotsGame game = host.Game();
		for (int reel = 0; reel < game.reelSet.GetReelCount(); reel++)
			for (int row = 0; row < game.reelSet.GetVisibleSymbols(); row++)
				game.reelSet.SetReelItem(reel, row, 0);
		game.reelSet.CheckValidPaylines();
		game.PaylineCheck();
		host.Wait(1000);
		return game;
	}

	/**
	 * Seeds the shared random source before tapping the centre of the board rectangle, so the spin
	 * it starts lands on the same number on every run.
	 */
	private static void Bet(GameHost host, TRect area, long seed)
	{
		SECore.RandomSource = new Random(seed);
		host.Tap((area.x1 + area.x2) / 2, (area.y1 + area.y2) / 2);
	}

	/**
	 * Serialises the result history into memory so that two histories can be compared byte for
	 * byte.
	 */
	private static byte[] History(CSERealRoulette roulette) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		roulette.SaveResultsToFile(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	@Test
	public void rouletteAfterAWinPaysLosesCollectsAndIsBackAfterARestart() throws Exception
	{
		GameHost host = new GameHost();
		SlotsGame game = ToGameWithAWin(host);
		float balance = game.Score[0], win = game.Winnings.value;
		assertTrue(win > 0 && game.rouletteButton.IsActive());

		host.Tap(272, 561);
		host.Wait(1500);
		assertTrue(SECore.IsChild(game.RouletteDialog) && game.RouletteDialog.IsEnabled());
		Bitmap shot = host.Screenshot();
		// Sample points are in 800-wide layout units scaled to the screenshot width, so the red
		// field, black field and zero cell are probed at the same spots on any density.
		float scale = shot.getWidth() / 800f;
		int red = shot.getPixel((int) (110 * scale), (int) (410 * scale));
		int black = shot.getPixel((int) (330 * scale), (int) (410 * scale));
		int zero = shot.getPixel((int) (50 * scale), (int) (210 * scale));
		assertTrue(Color.red(red) > 150 && Color.green(red) < 50 && Color.red(black) < 50 && Color.green(black) < 50
				&& Color.green(zero) > 120 && Color.red(zero) < 50);
		// Reading the log here drops earlier entries, so the checks below see only the first
		// spin's sounds.
		host.NewLog();

		Bet(host, CSERealRoulette.BlackRect, 2488046853L);
		host.Wait(2000);
		assertFalse(host.NewLog().toString().contains("voice"));
		host.Wait(1200);
		assertEquals(35, game.Roulette.GetLastNumber());
		// A number above 20 is called in two parts: 35 plays 30 then 5, and 26 below plays 20 then
		// 6.
		assertEquals(Arrays.asList("SESound: play sounds/voice/30.ogg at 75", "SESound: play sounds/voice/5.ogg at 75"), host.NewLog());
		assertEquals(2 * win, game.Winnings.value, 0.001);
		assertEquals(1, game.DoubleupsWon[0].value);

		Bet(host, CSERealRoulette.RedRect, 3317395804L);
		host.Wait(6000);
		assertEquals(26, game.Roulette.GetLastNumber());
		assertTrue(host.NewLog().containsAll(Arrays.asList("SESound: play sounds/voice/20.ogg at 75", "SESound: play sounds/voice/6.ogg at 75")));
		assertEquals(0, game.Winnings.value, 0);
		assertEquals(1, game.DoubleupsLost[0].value);
		// A lost bet clears the winnings, counts one loss and closes the dialog.
		assertFalse(game.RouletteDialog.IsEnabled());

		game.reelSet.CheckValidPaylines();
		game.PaylineCheck();
		host.Wait(1000);
		// With AutoPlay on, the same tap does not open the roulette dialog.
		game.AutoPlay = true;
		host.Tap(272, 561);
		host.Wait(1500);
		assertFalse(game.RouletteDialog.IsEnabled());
		game.AutoPlay = false;

		host.Tap(272, 561);
		host.Wait(1500);
		Bet(host, CSERealRoulette.GetNumberRect(7), 829348951L);
		host.Wait(3200);
		assertTrue(host.NewLog().contains("SESound: play sounds/voice/7.ogg at 75"));
		// A straight bet on 7 that lands on 7 pays 36 times the stake.
		assertEquals(36 * win, game.Winnings.value, 0.01);
		host.Tap(678, 435);
		host.Wait(3000);
		assertFalse(game.RouletteDialog.IsEnabled());
		assertEquals(36 * win, game.WinningsCounter.GetCurrentValue(), 0.01);
		assertEquals(2, game.DoubleupsWon[0].value);
		assertEquals(1, game.DoubleupsLost[0].value);
		byte[] history = History(game.Roulette);
		// Three spins give 16 bytes: a 4-byte count, then one 4-byte int per result.
		assertEquals(16, history.length);

		host.Close();
		host = new GameHost();
		host.Wait(3000);
		game = host.Game();
		assertArrayEquals(history, History(game.Roulette));
		assertEquals(7, game.Roulette.GetLastNumber());
		assertEquals(balance + 36 * win, game.Score[0], 0.01);
		assertEquals(2, game.DoubleupsWon[0].value);
		assertEquals(1, game.DoubleupsLost[0].value);
	}

	/**
	 * Gambles a stake of 10 with one bet on the centre of area and returns the resulting stake.
	 * The replaced random source always returns the middle of the n-th of 37 equal slices, for
	 * example 7.5/37 for 7, which the test expects to land on that number. The value is read
	 * straight after OnMouseDown, so the outcome is applied without any animation step.
	 */
	private static float Bet(CSERealRoulette roulette, TRect area, int number, boolean tapWhileSpinning)
	{
		SECore.FloatPtr win = new SECore.FloatPtr(10);
		SECore.RandomSource = new Random() {
			@Override public float nextFloat() { return (number + 0.5f) / 37; }
		};
		roulette.Gamble(win);
		TPoint centre = new TPoint((area.x1 + area.x2) / 2, (area.y1 + area.y2) / 2);
		roulette.OnMouseDown(centre);
		if (tapWhileSpinning)
		{
			// These taps on the board and on Collect come during the spin; the caller's disable
			// event throws, so they must not collect.
			roulette.OnMouseDown(centre);
			roulette.OnMouseDown(new TPoint(CSERealRoulette.CollectRect.x1 + 1, CSERealRoulette.CollectRect.y1 + 1));
		}
		return win.value;
	}

	@Test
	public void redBlackZeroThePaysAndTheHistoryAcrossSaveAndLoad() throws Exception
	{
		CSERealRoulette roulette = new CSERealRoulette();
		SECore.LongPtr won = new SECore.LongPtr(), lost = new SECore.LongPtr();
		roulette.SetWinTrackingVariables(won, lost);
		roulette.SetOnDisableEvent(new SECore.CSEEvent() {
			@Override public void Process() { throw new AssertionError("collected while spinning"); }
		});
		// Red numbers of the wheel; black is every other number except 0.
		List<Integer> red = Arrays.asList(1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36);
		for (int n = 0; n <= 36; n++)
		{
			boolean isRed = red.contains(n), isBlack = n != 0 && !isRed;
			assertEquals("red on " + n, isRed ? 20 : 0, Bet(roulette, CSERealRoulette.RedRect, n, false), 0);
			assertEquals("black on " + n, isBlack ? 20 : 0, Bet(roulette, CSERealRoulette.BlackRect, n, false), 0);
			assertEquals(360, Bet(roulette, CSERealRoulette.GetNumberRect(n), n, n == 0), 0);
			// A straight bet on the next number, with 36 wrapping to 0, always loses.
			assertEquals(0, Bet(roulette, CSERealRoulette.GetNumberRect((n + 1) % 37), n, false), 0);
			assertEquals(n, roulette.GetLastNumber());
		}
		// 18 red, 18 black and 37 straight wins make 73; the 4 bets on each of 37 numbers make
		// 148, which leaves 75 losses.
		assertEquals(18 + 18 + 37, won.value);
		assertEquals(4 * 37 - 73, lost.value);

		byte[] saved = History(roulette);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved));
		// A full history holds a count of HISTORY_SIZE followed by the newest result first: 36
		// from the last round, down to 27 as the oldest kept.
		assertEquals(CSERealRoulette.HISTORY_SIZE, in.readInt());
		assertEquals(36, in.readInt());
		assertEquals(4 + 4 * CSERealRoulette.HISTORY_SIZE, saved.length);
		assertEquals(27, new DataInputStream(new ByteArrayInputStream(saved, saved.length - 4, 4)).readInt());

		CSERealRoulette loaded = new CSERealRoulette();
		assertTrue(loaded.LoadResultsFromFile(new DataInputStream(new ByteArrayInputStream(saved))));
		assertArrayEquals(saved, History(loaded));
		assertEquals(36, loaded.GetLastNumber());

		CSERealRoulette fresh = new CSERealRoulette();
		// Rejected inputs: a count of 41 with no entries, a single entry of 37, which no wheel
		// slot has, and a count of 2 with only one entry.
		for (byte[] bad : new byte[][] { { 0, 0, 0, 41 }, { 0, 0, 0, 1, 0, 0, 0, 37 }, { 0, 0, 0, 2, 0, 0, 0, 5 } })
			assertFalse(fresh.LoadResultsFromFile(new DataInputStream(new ByteArrayInputStream(bad))));
		// After failed loads, the roulette stays empty, with a last number of -1 and a history of
		// just the 4-byte count.
		assertEquals(-1, fresh.GetLastNumber());
		assertEquals(4, History(fresh).length);
	}
}
