/*
 * Starts a game from a seeded random source and checks spins, pays, bets, paylines, autoplay, the
 * reel layouts, free games and pay levels by reading SlotsGame state and screenshots. Fill
 * rewrites whole reel strips while the reels spin, which fixes where they land, and Show writes
 * the visible window directly and evaluates it without spinning. Until waits in simulated time for
 * a game condition, and Field reads private fields by reflection. Reset restores the static pay
 * level and maximum bet that some tests change.
 */
package com.zalravik.AztecInvaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zalravik.SpinEngine.SECore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-land-mdpi")
public class ReelSetTest
{
	private GameHost host;
	private SlotsGame g;

	private void Start()
	{
		// Seeded before the host is built so that every run deals the same strips.
		SECore.RandomSource = new Random(4);
		host = new GameHost();
		host.Wait(3000);
		host.Tap(409, 231);
		host.Wait(4000);
		// Clears the start-up log so that sound checks see only the test's own lines.
		host.NewLog();
		g = host.Game();
	}

	@After
	public void Reset()
	{
		ItemSize.PayLevel = 1;
		// Only the level-1 maximum bet is restored, since that is the one
		// betStepsAlongTheLadderWithinItsEnds changes.
		ItemSize.MaxBet[1] = 500;
	}

	/** Fills the whole strip with the ids in turn: with 3 ids (42 rows) any spin shows each once. */
	private void Fill(int reel, int... ids)
	{
		for (int r = 0; r < g.reelSet.GetReelHeight(); r++)
			g.reelSet.SetReelItem(reel, r, ids[r % ids.length]);
	}

	/** Sets the window, rows from the bottom, and evaluates it as SetFallingWildcard does. */
	private void Show(int[]... rows)
	{
		// rows[r][i] goes to reel i, row r; reels beyond the row's length keep their current
		// symbols.
		for (int r = 0; r < rows.length; r++)
			for (int i = 0; i < rows[r].length; i++)
				g.reelSet.SetReelItem(i, r, rows[r][i]);
		g.reelSet.CheckValidPaylines();
		g.PaylineCheck();
	}

	private void Until(BooleanSupplier condition)
	{
		// Polls in 20 ms steps for up to 20 simulated seconds; the assert after the loop turns a
		// timeout into a failure.
		for (int t = 0; t < 20000 && !condition.getAsBoolean(); t += 20)
			host.Wait(20);
		assertTrue(condition.getAsBoolean());
	}

	/** A private field of a label or image (its caption, whether it flashes). */
	private static Object Field(Object o, String name) throws Exception
	{
		// getDeclaredField looks only at the object's own runtime class, not at inherited fields.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static float Brightness(Bitmap b, int x, int y)
	{
		// The sum of the three channels, from 0 to 765.
		int c = b.getPixel(x, y);
		return Color.red(c) + Color.green(c) + Color.blue(c);
	}

	@Test
	public void spinTakesTheBetLandsPaysAndCreditsTheWinOnTheNextSpin() throws Exception
	{
		Start();
		host.Tap(718, 560);
		// The spin takes the bet of 1 as it starts.
		assertEquals(1999f, g.Score[0], 1e-3);
		assertTrue(g.reelSet.Running());
		assertFalse(g.spinButton.IsActive());
		Fill(0, 0, 1, 2);
		Fill(1, 5, 3, 4);
		Fill(2, 5, 6, 7);
		Fill(3, 9, 10, 11);
		Fill(4, 0, 1, 2);
		// The reels are still turning at 2.6 s and must have stopped by 3.6 s.
		host.Wait(2600);
		assertTrue(g.reelSet.Running());
		host.Wait(1000);
		assertFalse(g.reelSet.Running());
		List<String> log = host.NewLog();
		assertEquals(5, Collections.frequency(log, "SESound: play sounds/reelsland.ogg at 75"));
		assertTrue(log.containsAll(List.of("SESound: play sounds/s1.ogg at 75", "SESound: play sounds/s2.ogg at 75",
				"SESound: play sounds/reelwhirl.ogg at 75")));
		assertEquals(1f, g.Winnings.value, 1e-4);
		assertEquals(0, g.validPaylineCount);
		assertTrue(g.gambleButton.IsActive() && g.rouletteButton.IsActive());

		Show(new int[] {0, 0, 8, 3, 9}, new int[] {1, 2, 4, 7, 10}, new int[] {6, 6, 6, 5, 5});
		// Two lines paying 0.04 × 2 × 5, one paying 0.04 × 6, plus 1 gives 1.64.
		assertEquals(0.04f * 2 * 5 + 0.04f * 6 + 1f, g.Winnings.value, 1e-4);
		assertEquals(2, g.validPaylineCount);
		assertEquals(2, g.validPaylines[1]);
		assertEquals(true, Field(g.PaylineButtons[0], "Flashing"));
		// Once the counter catches up, the flashing moves from the first winning payline to the
		// next.
		host.Wait(3500);
		assertEquals(g.Winnings.value, g.WinningsCounter.GetCurrentValue(), 1e-3);
		assertEquals(1, g.currentPayline);
		assertEquals(false, Field(g.PaylineButtons[0], "Flashing"));
		assertEquals(true, Field(g.PaylineButtons[2], "Flashing"));

		g.Score[0] = -1;
		float bank = g.BankBalance[0];
		host.Tap(718, 560);
		// With a score of -1, the spin credits the 1.64 win, takes the bet of 1 and draws 10 from
		// the bank: -1 + 1.64 - 1 + 10 = 9.64.
		assertEquals(-1f + 1.64f - 1f + 10f, g.Score[0], 1e-3);
		assertEquals(bank - 10f, g.BankBalance[0], 1e-3);
		assertEquals(2, g.GamesPlayed[0]);
		assertEquals(2f, g.SessionSpendings[0], 1e-4);
		assertEquals(1.64f, g.SessionWins[0], 1e-4);
		assertEquals(1.64f, g.LargestWin[0], 1e-4);
	}

	@Test
	public void betStepsAlongTheLadderWithinItsEnds() throws Exception
	{
		Start();
		float[] ladder = {1, 5, 20, 100, 200, 300, 400, 500};
		for (int i = 1; i < ladder.length; i++)
		{
			// Each raise moves one rung up; with 25 lines, a bet of 5 is 0.2 per line.
			host.Tap(620, 560);
			assertEquals(ladder[i], g.BetAmount[0], 1e-3);
			if (i == 1)
				assertEquals("BET INCREASED TO $0.2 PER LINE, PLAYING 25 LINES", Field(g.FreeGamesLabel, "Caption"));
		}
		assertFalse(g.betUpButton.IsActive());
		host.Tap(620, 560);
		assertEquals(500f, g.BetAmount[0], 0);
		for (int i = ladder.length - 2; i >= 0; i--)
		{
			host.Tap(520, 560);
			assertEquals(ladder[i], g.BetAmount[0], 1e-3);
		}
		assertEquals("BET DECREASED TO $0.04 PER LINE, PLAYING 25 LINES", Field(g.FreeGamesLabel, "Caption"));
		assertFalse(g.betDownButton.IsActive());
		// At the bottom rung the down button is inactive, and the tap leaves the bet at 1.
		host.Tap(520, 560);
		assertEquals(1f, g.BetAmount[0], 0);

		// A lower maximum for level 1 stops the raises at 100.
		ItemSize.MaxBet[1] = 100;
		for (int i = 0; i < 4; i++)
			host.Tap(620, 560);
		assertEquals(100f, g.BetAmount[0], 0);
	}

	@Test
	public void paylineButtonsHighlightTheirLine()
	{
		Start();
		Bitmap before = host.Screenshot();
		// Selecting a line dims the rows away from it and leaves the line's own row as bright as
		// before.
		host.Tap(20, 316);
		Bitmap left = host.Screenshot();
		host.Tap(775, 230);
		Bitmap right = host.Screenshot();
		// Line 0 runs along the bottom row; line 13 starts in the top row of the first reel.
		assertTrue(Brightness(left, 70, 140) < 0.7f * Brightness(before, 70, 140));
		assertEquals(Brightness(before, 70, 400), Brightness(left, 70, 400), 1);
		assertEquals(Brightness(before, 70, 140), Brightness(right, 70, 140), 1);
		assertTrue(Brightness(right, 70, 400) < 0.7f * Brightness(before, 70, 400));
	}

	@Test
	public void autoplaySpinsUntilTurnedOff()
	{
		Start();
		host.Tap(420, 560);
		assertTrue(g.AutoPlay);
		assertTrue(g.reelSet.Running());
		host.Wait(6000);
		long games = g.GamesPlayed[0];
		// Autoplay must manage at least two games in 6 s.
		assertTrue(games >= 2);
		host.Tap(420, 560);
		assertFalse(g.AutoPlay);
		host.Wait(4000);
		// After autoplay is turned off, no further game may start.
		assertEquals(games, g.GamesPlayed[0]);
		assertFalse(g.reelSet.Running());
	}

	@Test
	public void aTapOnTheWinCounterShowsTheWholeWin()
	{
		Start();
		Show(new int[] {8, 8, 8, 8, 8}, new int[] {8, 8, 8, 8, 8}, new int[] {8, 8, 8, 8, 8});
		host.Wait(100);
		assertTrue(g.WinningsCounter.GetCurrentValue() < g.Winnings.value);
		host.Tap(370, 53);
		// The tap jumps the counter to the full win: 0.04 × 25 × 5 × 25 = 125.
		assertEquals(0.04f * 25 * 5 * 25, g.WinningsCounter.GetCurrentValue(), 1e-2);
	}

	@Test
	public void optionsSwitchBetweenTheFiveAndSixReelLayouts()
	{
		Start();
		host.Tap(50, 50);
		host.Wait(1500);
		host.Tap(437, 448);
		assertEquals(6, g.reelSet.GetReelCount());
		assertEquals(25, g.reelSet.GetPaylineCount());
		Show(new int[] {0, 0, 0, 0, 0, 0});
		// A payline's info has one entry per reel in the current layout.
		assertEquals(6, g.reelSet.GetPaylineInfo(0).Length);
		host.Tap(63, 448);
		assertEquals(5, g.reelSet.GetReelCount());
		assertEquals(25, g.reelSet.GetPaylineCount());
		Show(new int[] {0, 0, 0, 0, 0});
		assertEquals(5, g.reelSet.GetPaylineInfo(0).Length);
		host.Tap(650, 519);
		assertEquals(5, g.reelCount[0]);
	}

	@Test
	public void threeScattersStartTheFreeGamesWithTheirFlowerXochiAndSundiskSteps()
	{
		Start();
		host.Tap(718, 560);
		// Three scatters (symbol 5) on the first three strips start the feature with 20 spins on
		// autoplay.
		Fill(0, 5, 1, 2);
		Fill(1, 5, 3, 4);
		Fill(2, 5, 6, 7);
		Until(() -> g.FeatureActive);
		assertEquals(1, g.FeatureStep);
		assertTrue(g.AutoPlay);
		assertEquals(20, (int) g.RemainingSpins);
		assertTrue(host.NewLog().contains("SESound: music music/featuremusic.ogg at 55"));

		Until(() -> g.reelSet.Running());
		// Three more scatters during the feature raise the spins from 20 to 25, with TargetSpins
		// counting up and then reset to -1.
		Fill(0, 5, 1, 2);
		Fill(1, 5, 3, 4);
		Fill(2, 5, 6, 7);
		Until(() -> g.TargetSpins > 0);
		Until(() -> g.TargetSpins == -1);
		assertEquals(25, (int) g.RemainingSpins);

		Until(() -> g.reelSet.Running());
		for (int i = 0; i < 4; i++)
			Fill(i, 11, i, 9);
		Until(() -> g.FeatureStep == 2);
		assertEquals(5, (int) g.RemainingSpins);
		g.RemainingSpins = 1; // one flower game is enough
		Until(() -> g.reelSet.Running());
		for (int i = 0; i < 3; i++)
			Fill(i, 11, 14, 14);
		Until(() -> g.FeatureStep == 3);
		assertEquals(3, (int) g.RemainingSpins);

		// Symbol 12 in the middle of reel 2 must become 13 and bring up the sundisk; once it has
		// gone, the other reels must be all 8.
		Show(new int[] {4, 6, 0, 7, 9}, new int[] {4, 6, 12, 7, 9}, new int[] {4, 6, 1, 7, 9});
		assertEquals(13, g.reelSet.GetSymbolID(2, 1));
		assertTrue(SECore.IsChild(g.sundisk));
		Until(() -> g.sundisk == null);
		for (int i : new int[] {0, 1, 3, 4})
			for (int r = 0; r < 3; r++)
				assertEquals(8, g.reelSet.GetSymbolID(i, r));
		assertTrue(g.GameTimer.IsEnabled());
		assertTrue(host.NewLog().contains("SESound: play sounds/coin47.ogg at 75"));

		// Zero spins and a large win end the feature; the win-counter tap skips the count-up, and
		// the run leaves an average of 3 spins and a new-high-score dialog.
		g.RemainingSpins = 0; // the Xochi and free games run out now, on a record win
		g.OldSpins = 0;
		g.Winnings.value += 200000;
		Until(() -> g.FeatureStep == 4);
		host.Tap(370, 53);
		Until(() -> !g.FeatureActive);
		assertEquals(3, g.AverageFeatureSpins[0]);
		assertTrue(SECore.IsChild(g.NewHighScoreDialog));
		host.Wait(3100);
		float score = g.Score[0], won = g.Winnings.value;
		host.Tap(718, 560);
		// The next spin credits the whole feature win and takes the bet of 1.
		assertEquals(score + won - 1f, g.Score[0], 1e-2);
	}

	@Test
	public void payLevelChangesThePaysAndTheSymbolCaps()
	{
		Start();
		host.Tap(50, 50);
		host.Wait(1500);
		int[][] window = {{0, 0, 0, 3, 4}, {1, 2, 6, 7, 9}, {2, 1, 7, 6, 10}};
		// This tap sets the low pay level, at which the window pays 0.04.
		host.Tap(63, 282);
		Show(window);
		assertEquals(0.04f, g.Winnings.value, 1e-4);
		host.Tap(437, 448);
		// At this level a six-reel strip holds at most one symbol 5 and one symbol 8.
		assertEquals(1, MostOnAStrip(5));
		assertEquals(1, MostOnAStrip(8));
		host.Tap(565, 282);
		host.Tap(63, 448);
		// At pay level 2 with five reels, up to two 5s and two to four 8s may share a strip, and
		// the same window pays 0.12.
		assertEquals(2, MostOnAStrip(5));
		assertTrue(MostOnAStrip(8) > 1 && MostOnAStrip(8) <= 4);
		Show(window);
		assertEquals(0.12f, g.Winnings.value, 1e-4);
	}

	private int MostOnAStrip(int id)
	{
		// Counts each id over a strip's full height, not just the visible rows, and returns the
		// largest count on any single strip.
		int most = 0;
		for (int i = 0; i < g.reelSet.GetReelCount(); i++)
		{
			int n = 0;
			for (int r = 0; r < g.reelSet.GetReelHeight(); r++)
				n += g.reelSet.GetSymbolID(i, r) == id ? 1 : 0;
			most = Math.max(most, n);
		}
		return most;
	}
}
