/*
 * Plain JUnit tests of CSEReelSet with five reels of twelve cells, three visible rows and one
 * left-to-right payline. A and B are capped at 3 and 20 per reel, W is a wildcard and S has a
 * second feature event. Every pay event logs its name and count into calls, while reel-land and
 * spin-end events are logged into events.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CSEReelSetTest
{
	/**
	 * Symbol ids in the order in which AddSymbol registers them.
	 */
	private static final int A = 0, B = 1, W = 2, S = 3;
	private final List<String> calls = new ArrayList<>(), events = new ArrayList<>();
	private final CSEReelSet reels = new CSEReelSet();

	public CSEReelSetTest()
	{
		reels.AddSymbol(null, 0, 0, 3, Pays("A"));
		reels.AddSymbol(null, 0, 0, 20, Pays("B"));
		reels.AddSymbol(null, 0, 0, 2, Pays("W"), null, false, true, 0, null, 0);
		reels.AddSymbol(null, 0, 0, 1, Pays("S"), Pays("S feature"), true);
		reels.SetVisibleSymbols(3);
		reels.SetReelHeight(12);
		reels.SetReelCount(5);
		reels.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 2, 3, 4, 5);
		reels.SetOnReelLand(new SECore.CSEReelEvent() { public void Process(int reel) { events.add("land " + reel); } });
		reels.SetOnSpinEnd(new SECore.CSEEvent() { public void Process() { events.add("end"); } });
	}

	@After
	public void Reset()
	{
		SECore.RandomSource = new Random();
	}

	/**
	 * The event records "name count" and pays 10 per apparition, so two A's pay 20.
	 */
	private SECore.CSESymbolEvent Pays(String name)
	{
		return new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				calls.add(name + " " + apparitions);
				winnings.value = apparitions * 10;
				return true;
			}
		};
	}

	/** Sets the bottom row (payline 0), evaluates it and gives the pay calls made. */
	private List<String> Line(int... ids)
	{
		for (int i = 0; i < ids.length; i++)
			reels.SetReelItem(i, 0, ids[i]);
		// Rows 1 and 2 are filled with B, so no extra S shows in view and only the bottom row can
		// pay.
		for (int i = 0; i < 5; i++)
			for (int r = 1; r < 3; r++)
				reels.SetReelItem(i, r, B);
		calls.clear();
		reels.CheckValidPaylines();
		return new ArrayList<>(calls);
	}

	@Test
	public void aLinePaysItsRunFromTheFirstReelWithWildcardsStandingIn()
	{
		// A run counts from reel 0 and stops at the first mismatch: A, A, B is a run of 2 paying
		// 20.
		assertEquals(List.of("A 2"), Line(A, A, B, A, A));
		assertEquals(20f, reels.GetPaylineInfo(0).PayAmount, 0);
		// Wildcards join the run's symbol, so W, A, W, A counts as four A's, two of them
		// wildcards.
		assertEquals(List.of("A 4"), Line(W, A, W, A, B));
		assertEquals(2, reels.GetPaylineInfo(0).Wildcards);
		assertEquals(List.of("W 5"), Line(W, W, W, W, W));
		assertEquals(5, reels.GetPaylineInfo(0).Wildcards);
		// S is counted anywhere on the line, here twice, firing its pay and feature events, while
		// the lone A before it reports a run of one.
		assertEquals(List.of("A 1", "S 2", "S feature 2"), Line(A, S, A, A, S));
		assertEquals(20f, reels.GetSymbolPayInfo(S), 0);
		// A line starting with S pays no run, only the S events, so the payline pays zero.
		assertEquals(List.of("S 1", "S feature 1"), Line(S, A, A, A, A));
		assertEquals(0f, reels.GetPaylineInfo(0).PayAmount, 0);
	}

	@Test
	public void randomizeKeepsEachSymbolWithinItsCapOnEveryReel()
	{
		// Caps W at 0 on every reel, then raises the cap to 4 on reel 1 only.
		reels.SetSymbolMaxShows(W, 0);
		reels.SetSymbolMaxShows(W, 1, 4);
		int wildcardsOnReel1 = 0;
		for (int seed = 0; seed < 20; seed++)
		{
			SECore.RandomSource = new Random(seed);
			reels.RandomizeReels();
			for (int i = 0; i < 5; i++)
			{
				int[] count = new int[4];
				for (int r = 0; r < reels.GetReelHeight(); r++)
					count[reels.GetSymbolID(i, r)]++;
				assertTrue(count[A] <= 3 && count[S] <= 1);
				assertTrue(i == 1 ? count[W] <= 4 : count[W] == 0);
				wildcardsOnReel1 += i == 1 ? count[W] : 0;
			}
		}
		// Some W on reel 1 over the 20 seeds shows that its cap of 4 is not met by never placing
		// W.
		assertTrue(wildcardsOnReel1 > 0);
	}

	private int[] Strip(int reel)
	{
		int[] strip = new int[12];
		for (int r = 0; r < 12; r++)
			strip[r] = reels.GetSymbolID(reel, r);
		return strip;
	}

	@Test
	public void spinMovesTheStripKeepsPermanentCellsAndStopEndsIt()
	{
		int[] strip0 = Strip(0), strip2 = Strip(2);
		reels.SetReelItem(1, 0, S);
		reels.StorePermanentSymbol(1, 0);
		reels.Spin(0, 4);
		reels.Spin(1, 9);
		reels.OnTaskAnimate();
		// A second Spin on a running reel adds to its distance: 4 plus 3 moves reel 0 by 7, so row
		// r shows strip0[(r + 7) % 12].
		reels.Spin(0, 3);
		// The 1000-frame cap turns a reel that never stops into a failed assertion instead of an
		// endless loop.
		for (int frame = 0; frame < 1000 && reels.Running(); frame++)
			reels.OnTaskAnimate();
		assertEquals(List.of("land 0", "land 1", "end"), events);
		for (int r = 0; r < 3; r++)
			assertEquals(strip0[(r + 7) % 12], reels.GetSymbolID(0, r));
		assertEquals(S, reels.GetSymbolID(1, 0));

		events.clear();
		reels.Spin(2, 30);
		reels.Spin(4, 9);
		reels.OnTaskAnimate();
		// Stop lands all running reels at once, firing land events in reel order and then the end
		// event; 30 steps on a 12-cell strip leave reel 2 at offset 6.
		reels.Stop();
		assertFalse(reels.Running());
		assertEquals(List.of("land 2", "land 4", "end"), events);
		for (int r = 0; r < 3; r++)
			assertEquals(strip2[(r + 30) % 12], reels.GetSymbolID(2, r));
		reels.RandomizeReels();
		assertEquals(S, reels.GetSymbolID(1, 0));
	}
}
