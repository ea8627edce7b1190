/*
 * Drives the double-up gamble through a GameHost and directly on a CSEDouble, fixing each drawn
 * card by putting a seeded Random into the static SECore.RandomSource just before the guess. Win
 * forces a paying window without a spin, and History reads the draw history back through
 * SaveResultsToFile. The first test doubles, collects, loses and restarts the app to check that
 * counters, balance and history persist. The second test writes a save file, checks colour and
 * suit payouts per card, and checks that the history survives a save and load.
 */
package com.zalravik.AztecInvaders;

import static org.junit.Assert.*;

import android.content.Context;

import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-land-mdpi")
public class DoubleUpTest {
	/**
	 * Tap points in 800x600 design coordinates, used by Guess through the host and passed straight
	 * to CSEDouble.OnMouseDown in the second test.
	 */
	static final int[] RED = {75, 280}, BLACK = {187, 280}, HEARTS = {630, 236}, DIAMONDS = {715, 236},
			CLUBS = {630, 321}, SPADES = {715, 321};
	/**
	 * Indexed by card number: 0 and 1 act as red and 2 and 3 as black in the payouts below, and 3
	 * - card always picks a card of the other colour.
	 */
	static final long[] DEAL = {5000, 7000, 1000, 3000};	// seeds whose first card is hearts, diamonds, clubs, spades

	/**
	 * RandomSource is static, so a seeded source left by Guess would deal the same cards in the
	 * next test.
	 */
	@After public void Reset() { SECore.RandomSource = new Random(); }

	/**
	 * Waits out start-up, taps the main-menu play point and waits for the reels to appear.
	 */
	static SlotsGame Play(GameHost host) { host.Wait(3000); host.Tap(409, 231); host.Wait(4000); return host.Game(); }

	/**
	 * PaylineCheck reads what CheckValidPaylines works out, so the two run in this order after
	 * every visible cell is set to symbol 0.
	 */
	static float Win(GameHost host) {
		SlotsGame g = host.Game();
		for (int r = 0; r < g.reelSet.GetReelCount(); r++)
			for (int row = 0; row < g.reelSet.GetVisibleSymbols(); row++)
				g.reelSet.SetReelItem(r, row, 0);
		g.reelSet.CheckValidPaylines();
		g.PaylineCheck();
		return g.Winnings.value;
	}

	/**
	 * Seeding just before the tap makes the card drawn on that tap DEAL[card]; the 600 ms wait
	 * lets the reveal settle the winnings.
	 */
	static void Guess(GameHost host, int[] at, int card) {
		SECore.RandomSource = new Random(DEAL[card]);
		host.Tap(at[0], at[1]);
		host.Wait(600);
	}

	/**
	 * Parses the saved form as an int count followed by that many card ints; a count of 0 or less
	 * gives an empty list.
	 */
	static List<Integer> History(CSEDouble d) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		d.SaveResultsToFile(new DataOutputStream(b));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
		List<Integer> h = new ArrayList<>();
		for (int n = in.readInt(); n > 0; n--) h.add(in.readInt());
		return h;
	}

	@Test public void GambleGuessCollectAndRestart() throws Exception {
		GameHost host = new GameHost();
		SlotsGame g = Play(host);
		int p = g.CurrentPlayerID;
		// The score is snapshotted before the gamble because the collect check later expects score
		// + 8w - bet.
		float w = Win(host), score = g.Score[p], bet = g.BetAmount[p];
		assertTrue(w > 0);

		host.Tap(110, 560); host.Wait(2000);
		assertTrue(g.DoubleUpDialog.IsEnabled() && SECore.IsChild(g.DoubleUp));
		assertTrue(host.NewLog().contains("SESound: play sounds/card_shuffle01.ogg at 75"));
		Guess(host, RED, 0);
		// Hearts drawn on a red guess doubles w to 2w.
		assertEquals(2 * w, g.Winnings.value, 1e-3);
		// Spades drawn on a spades guess quadruples 2w to 8w.
		Guess(host, SPADES, 3);
		assertEquals(8 * w, g.Winnings.value, 1e-3);
		assertTrue(host.NewLog().contains("SESound: play sounds/doubleupwon.ogg at 75"));
		host.Tap(402, 457); host.Wait(3000);
		assertFalse(g.DoubleUpDialog.IsEnabled());
		// The next spin credits the collected 8w and takes the bet.
		host.Tap(718, 560); host.Wait(5000);
		assertEquals(score + 8 * w - bet, g.Score[p], 1e-3);

		Win(host);
		host.Tap(110, 560); host.Wait(2000);
		// Diamonds are red, so a black guess loses everything.
		Guess(host, BLACK, 1);
		assertEquals(0, g.Winnings.value, 0);
		assertTrue(host.NewLog().contains("SESound: play sounds/doubleuplost.ogg at 75"));
		host.Wait(4000);
		assertFalse(g.DoubleUpDialog.IsEnabled());
		Win(host);
		host.Tap(110, 560); host.Wait(2000);
		Guess(host, HEARTS, 2);
		host.Wait(4000);
		assertEquals(0, g.Winnings.value, 0);
		assertEquals(2, g.DoubleupsWon[p].value);
		assertEquals(2, g.DoubleupsLost[p].value);
		// Newest first: clubs (2), diamonds (1), spades (3), hearts (0).
		assertEquals(Arrays.asList(2, 1, 3, 0), History(g.DoubleUp));
		float balance = g.Score[p];

		host.Close();
		// A new activity must load history, counters and balance from what the closed one saved.
		host = new GameHost();
		g = Play(host);
		assertEquals(Arrays.asList(2, 1, 3, 0), History(g.DoubleUp));
		assertEquals(2, g.DoubleupsWon[p].value);
		assertEquals(2, g.DoubleupsLost[p].value);
		assertEquals(balance, g.Score[p], 1e-3);

		// With autoplay on, the gamble button stays active but a tap on it opens no dialog.
		host.Tap(440, 560); host.Wait(5000);
		Win(host);
		assertTrue(g.AutoPlay && g.gambleButton.IsActive());
		host.Tap(110, 560); host.Wait(2000);
		assertFalse(g.DoubleUpDialog.IsEnabled());
	}

	@Test public void ColourPaysDoubleSuitFourTimesLossZeroesHistoryKept() throws Exception {
		// The game reads this file at start; the test expects it to load an empty history.
		try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("agamedata.dat", Context.MODE_PRIVATE)) {
			new DataOutputStream(out).write(new byte[] {0, 0, 0, 1, 0, 0, 0, 7});
		}
		GameHost host = new GameHost(); host.Wait(3000);
		CSEDouble d = host.Game().DoubleUp;
		assertEquals(Collections.emptyList(), History(d));

		// Guess i taps at[i] with card card[i] drawn and expects 10 * pays[i]; for example guess 4
		// taps DIAMONDS with card 1 and expects 40.
		int[][] at = {RED, BLACK, BLACK, RED, DIAMONDS, CLUBS, HEARTS, RED};
		int[] card = {1, 2, 0, 3, 1, 3, 1, 0};
		float[] pays = {2, 2, 0, 0, 4, 0, 0, 2};
		List<Integer> drawn = new ArrayList<>();
		SECore.FloatPtr stake = new SECore.FloatPtr(0);
		for (int i = 0; i < at.length; i++) {
			stake.value = 10;
			d.Gamble(stake);
			SECore.RandomSource = new Random(DEAL[card[i]]);
			assertTrue(d.OnMouseDown(new TPoint(at[i][0], at[i][1])));
			// A redraw here would give the other colour and change the payout, so the stake check
			// passes only if this second tap leaves the drawn card as it is.
			SECore.RandomSource = new Random(DEAL[3 - card[i]]);
			d.OnMouseDown(new TPoint(at[i][0], at[i][1]));
			// Thirty animation frames run the reveal to its end, when the stake holds the result.
			for (int f = 0; f < 30; f++) d.OnTaskAnimate();
			assertEquals("guess " + i, 10 * pays[i], stake.value, 0);
			// Inserted at the front because the history lists the newest card first.
			drawn.add(0, card[i]);
		}
		assertEquals(drawn, History(d));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		d.SaveResultsToFile(new DataOutputStream(b));
		// A fresh CSEDouble must rebuild the same history from the saved bytes alone.
		CSEDouble loaded = new CSEDouble();
		loaded.LoadResultsFromFile(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
		assertEquals(drawn, History(loaded));
	}
}
