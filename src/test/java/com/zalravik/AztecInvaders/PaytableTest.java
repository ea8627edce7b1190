/*
 * Opens the paytable from the main menu and checks, for each listed symbol, the pay lines the game
 * builds and that white figures are drawn beside the symbol. Expected recomputes the lines from
 * ItemSize.SymbolPayouts, the bet and the payline count, so the checks follow any change to the
 * pay data or pay level. The second test swaps in custom pay rows, and Reset restores them
 * together with the static pay level.
 */
package com.zalravik.AztecInvaders;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.zalravik.SpinEngine.SECore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-land-mdpi")
public class PaytableTest {
	/**
	 * Each entry is a symbol id and the design-pixel corner of its box on the paytable.
	 */
	private static final int[][] PLACES = { {5, 408, 102}, {8, 196, 102}, {0, 587, 498}, {2, 587, 410}, {4, 557, 322},
		{6, 557, 234}, {7, 11, 498}, {9, 11, 410}, {10, 11, 322}, {11, 11, 234} };
	/**
	 * Copies taken when the instance is built, before CountWithNoPayShowsNoLine replaces the rows,
	 * so Reset can put the original values back.
	 */
	private final float[] symbol0 = ItemSize.SymbolPayouts[1][0].clone(), scatter = ItemSize.SymbolPayouts[1][5].clone();

	@After public void Reset() {
		ItemSize.PayLevel = 1;
		ItemSize.SymbolPayouts[1][0] = symbol0;
		ItemSize.SymbolPayouts[1][5] = scatter;
	}

	private static List<String> Expected(SlotsGame game, int id) {
		List<String> lines = new ArrayList<>();
		// The line bet is the bet spread over the paylines: a bet of 1 on 25 lines gives 0.04.
		float lineBet = game.BetAmount[game.CurrentPlayerID] / game.reelSet.GetPaylineCount();
		// Counts run from the reel count down to 1, and a count with pay 0 gets no line; with pays
		// {0, 1, 0, 4, 5, 6} for symbol 5 on five reels this gives 0.20, 0.16 and 0.04 for counts
		// 5, 4 and 2.
		for (int n = game.reelSet.GetReelCount(); n >= 1; n--) {
			float pay = ItemSize.SymbolPayouts[ItemSize.PayLevel][id][n - 1];
			if (pay > 0)
				lines.add(n + " - " + SECore.FormatString(lineBet * pay, 2) + (id == 5 && n >= 3 ? " + FREE GAMES" : ""));
		}
		return lines;
	}

	private static boolean WhiteRightOf(Bitmap shot, int x, int y) {
		// Looks for a pure white pixel in a band 192 px wide and 97 px tall that starts 103 px
		// right of the box, clipped at the screen edge; alpha is ignored.
		for (int px = x + 103; px < Math.min(x + 295, 800); px++)
			for (int py = y; py < y + 97; py++)
				if ((shot.getPixel(px, py) & 0xffffff) == 0xffffff)
					return true;
		return false;
	}

	private static void OpenCheckClose(GameHost host, SlotsGame game, String wildTop) {
		host.Tap(100, 560);
		host.Wait(100);
		int y = game.PaytableDialog.GetWindowPos().y;
		// After 100 ms the dialog must still be sliding down from above, between -600 and 0.
		assertTrue("sliding in from the top: " + y, y > -600 && y < 0);
		host.Wait(1000);
		assertEquals(0, game.PaytableDialog.GetWindowPos().y);
		for (int[] place : PLACES)
			assertEquals("symbol " + place[0], Expected(game, place[0]), game.Paytable.GetLines(place[0]));
		assertEquals(wildTop, game.Paytable.GetLines(8).get(0));
		Bitmap shot = host.Screenshot();
		for (int[] place : PLACES)
			assertTrue("figures beside symbol " + place[0], WhiteRightOf(shot, place[1], place[2]));
		host.Tap(400, 300);
		host.Wait(1000);
		assertFalse(game.PaytableDialog.IsEnabled());
		assertEquals(-600, game.PaytableDialog.GetWindowPos().y);
	}

	@Test public void PaytableShowsThePaysOfTheBetAndPayLevel() {
		GameHost host = new GameHost();
		host.Wait(3000);
		SlotsGame game = host.Game();
		OpenCheckClose(host, game, "5 - 1.00");

		host.Tap(409, 329);
		host.Wait(1000);
		// These options taps switch to pay level 2 and close the options screen.
		host.Tap(565, 277);
		host.Tap(652, 513);
		host.Wait(1000);
		assertEquals(2, ItemSize.PayLevel);
		game.BetAmount[game.CurrentPlayerID] = 20;
		OpenCheckClose(host, game, "5 - 40.00");
	}

	@Test public void CountWithNoPayShowsNoLine() {
		ItemSize.SymbolPayouts[1][0] = new float[] {0, 0, 1, 0, 3, 4};
		ItemSize.SymbolPayouts[1][5] = new float[] {0, 1, 0, 4, 5, 6};
		GameHost host = new GameHost();
		host.Wait(3000);
		host.Tap(100, 560);
		host.Wait(1000);
		SlotsGame game = host.Game();
		assertEquals(Arrays.asList("5 - 0.12", "3 - 0.04"), game.Paytable.GetLines(0));
		assertEquals(Arrays.asList("5 - 0.20 + FREE GAMES", "4 - 0.16 + FREE GAMES", "2 - 0.04"), game.Paytable.GetLines(5));
	}
}
