/*
 * Drives the main menu, its dialogs and the idle cycle through GameHost taps and simulated waits,
 * checking dialog state, log lines and screen pixels. Shows compares one screenshot pixel with the
 * pixel of a texture, so a test can tell which art is drawn at a point while a dialog slides or
 * fades. Captions and Buttons inspect only the direct children of a window. Reset puts back the
 * static pay level, sound and music switches and random source, because the tests change them and
 * later tests would see the changes.
 */
package com.zalravik.AztecInvaders;

import static org.junit.Assert.*;

import android.graphics.Color;

import com.zalravik.SpinEngine.*;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-land-mdpi")
public class MenuTest
{
	@After
	public void Reset()
	{
		ItemSize.PayLevel = 1;
		SESound.EnableSounds(true);
		SESound.EnableMusic(true);
		SECore.RandomSource = new Random();
	}

	static boolean Shows(GameHost host, String art, int x, int y, int dy)
	{
		// The texture is sampled at y - dy so that art drawn lower on screen lines up; the options
		// screen sits at y 5 and is checked with dy 5.
		int a = host.Screenshot().getPixel(x, y), b = CSETexture.Get(art).GetBitmap().getPixel(x, y - dy);
		// The summed RGB difference must stay below 24 out of 765, which allows for scaling and
		// blending but not for different art.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
	}

	static List<String> Captions(TWindow parent)
	{
		List<String> captions = new ArrayList<>();
		// Only direct children are counted, so labels and buttons nested deeper are not seen.
		for (TWindow w : parent.GetChildren())
			if (w instanceof CSELabel)
				captions.add(((CSELabel) w).GetCaption());
		return captions;
	}

	static int Buttons(TWindow parent)
	{
		int n = 0;
		for (TWindow w : parent.GetChildren())
			n += w instanceof CSEButton ? 1 : 0;
		return n;
	}

	@Test
	public void MenuHelpWarningAndPaytable()
	{
		GameHost host = new GameHost();
		host.Wait(3000);
		SlotsGame g = host.Game();
		assertEquals("v. 9.75", g.versionLabel.GetCaption());
		assertTrue(host.NewLog().contains("SESound: music music/song4.ogg at 55"));
		assertTrue(Shows(host, "graphics/mainback.jpg", 700, 300, 0));

		host.Tap(409, 526);
		CSESlicedDialog rules = g.RulesDialog;
		boolean partly = false;
		// Polls every 20 ms, up to 100 times, until the right side shows the rules; partly records
		// whether some frame had the rules on the left while the menu still showed on the right.
		for (int i = 0; i < 100 && !Shows(host, "graphics/rules.jpg", 720, 300, 0); i++, host.Wait(20))
			partly |= Shows(host, "graphics/rules.jpg", 80, 300, 0) && Shows(host, "graphics/mainback.jpg", 720, 300, 0);
		assertTrue(partly);
		host.Wait(1000);
		host.NewLog();
		// A second tap at the same point while the rules are open must neither build a new dialog
		// nor play a sound.
		host.Tap(409, 526);
		assertSame(rules, g.RulesDialog);
		assertTrue(host.NewLog().isEmpty());
		host.Tap(420, 550);
		host.Wait(2000);
		assertFalse(SECore.IsChild(rules));
		assertTrue(Shows(host, "graphics/mainback.jpg", 700, 300, 0));

		// The warning splash stops the main-menu timer, and dismissing it must start the timer
		// again.
		host.Tap(50, 380);
		host.Wait(100);
		assertTrue(SECore.IsChild(g.splash2) && !g.MainMenuTimer.IsEnabled());
		assertTrue(Shows(host, "graphics/gamewarningscreen.jpg", 700, 300, 0));
		CSEImage warning = g.splash2;
		host.Tap(400, 530);
		assertFalse(SECore.IsChild(warning));
		assertTrue(g.MainMenuTimer.IsEnabled());

		// The paytable must finish at y 0, and a tap anywhere on it closes it.
		host.Tap(100, 560);
		host.Wait(1500);
		assertTrue(SECore.IsChild(g.PaytableDialog) && g.PaytableDialog.IsEnabled());
		assertEquals(0, g.PaytableDialog.GetWindowPos().y);
		host.Tap(400, 300);
		host.Wait(1500);
		assertFalse(g.PaytableDialog.IsEnabled());
	}

	@Test
	public void HighScoresThenIdleCycle()
	{
		SECore.RandomSource = new Random(3);
		GameHost host = new GameHost();
		host.Wait(3000);
		SlotsGame g = host.Game();
		g.PlayerHighScores[0] = 1234.5f;
		// Only one score counts as valid, so rows 2 to 10 must show 0.00.
		g.ValidScores = 1;

		host.Tap(409, 428);
		// shown[r] holds the poll index plus one at which row r first reached full alpha, so 0
		// means not shown yet; the loop stops once row 10 appears.
		long[] shown = new long[10];
		for (int i = 0; i < 400 && shown[9] == 0; i++, host.Wait(20))
			for (int r = 0; r < 10; r++)
				if (shown[r] == 0 && g.ScoreLabels[r] != null && g.ScoreLabels[r].GetAlpha() == 1)
					shown[r] = i + 1;
		// Each row must appear strictly after the row above it.
		for (int r = 1; r < 10; r++)
			assertTrue("row " + r, shown[r] > shown[r - 1] && shown[r - 1] > 0);
		// 1234.5 is shown grouped with a comma and with two decimals.
		assertEquals("HIGHSCORE 1.......1,234.50", g.ScoreLabels[0].GetCaption());
		assertEquals("HIGHSCORE 10.......0.00", g.ScoreLabels[9].GetCaption());
		assertTrue(Shows(host, "graphics/hsback.jpg", 770, 300, 0));
		CSESlicedDialog scores = g.HighScores;
		host.Tap(400, 540);
		host.Wait(2000);
		assertFalse(SECore.IsChild(scores));

		// The tap after 40 idle seconds is followed by checks that the high scores are absent 30 s
		// later but present 61 s after the tap.
		host.Wait(40000);
		host.Tap(700, 300);
		host.Wait(30000);
		assertFalse(SECore.IsChild(g.HighScores));
		host.Wait(31000);
		assertTrue(SECore.IsChild(g.HighScores));
		scores = g.HighScores;
		// After a further 58 s the scores are still shown and the credits have not started; the
		// credits must then start within 2 s.
		host.Wait(58000);
		assertTrue(SECore.IsChild(scores) && !SECore.IsChild(g.CreditsScreen));
		for (int i = 0; i < 100 && !SECore.IsChild(g.CreditsScreen); i++)
			host.Wait(20);
		CSESlicedDialog credits = g.CreditsScreen;
		assertTrue(SECore.IsChild(credits));

		List<String> pages = new ArrayList<>();
		List<String> names = new ArrayList<>();
		// Records each new caption of an enabled credits label; a caption first seen on label 0 is
		// taken as a page heading.
		for (int i = 0; i < 3000 && SECore.IsChild(credits); i++, host.Wait(20))
			for (CSELabel label : g.CreditsNamesLabels)
				if (label != null && label.IsEnabled() && !label.GetCaption().isEmpty() && !names.contains(label.GetCaption()))
				{
					names.add(label.GetCaption());
					if (label == g.CreditsNamesLabels[0])
						pages.add(label.GetCaption());
				}
		assertEquals(List.of("GAME", "ENGINE", "MADE BY", "THANKS"), pages);
		assertTrue(names.containsAll(List.of("Aztec Invaders", "SpinEngine", "iEngine", "Zalravik", "Everyone who plays")));
		// When the credits end, both the credits and the high scores they followed must be gone.
		assertFalse(SECore.IsChild(credits) || SECore.IsChild(scores));
	}

	@Test
	public void CreditsShowEveryNameOfALongCategory()
	{
		GameHost host = new GameHost();
		host.Wait(3000);
		SlotsGame g = host.Game();
		// Category 0 gets its heading and 29 names, more than the credits labels can show at once.
		String[] names = new String[30];
		names[0] = "GAME";
		for (int i = 1; i < names.length; i++)
			names[i] = "Name " + i;
		g.CreditsNames[0] = names;
		g.NamesCount[0] = names.length;
		g.CreditsClick();
		List<String> seen = new ArrayList<>();
		// Polls until label 0 shows the next heading, so every name of the long category must have
		// appeared on some page before then.
		for (int i = 0; i < 3000 && !"ENGINE".equals(g.CreditsNamesLabels[0].GetCaption()); i++, host.Wait(20))
			for (CSELabel label : g.CreditsNamesLabels)
				if (label != null && label.IsEnabled())
					seen.add(label.GetCaption());
		assertEquals("ENGINE", g.CreditsNamesLabels[0].GetCaption());
		assertTrue(seen.containsAll(List.of(names)));
	}

	@Test
	public void OptionsStatsAndResetBalance() throws Exception
	{
		GameHost host = new GameHost();
		host.Wait(3000);
		SlotsGame g = host.Game();
		host.Tap(409, 329);
		host.Wait(800);
		// The options screen ends 5 px down, which is why Shows gets dy 5 below.
		assertEquals(5, g.OptionsScreen.GetWindowPos().y);
		assertTrue(Shows(host, "graphics/options.png", 750, 400, 5));

		host.Tap(63, 364);
		assertFalse(g.winCounterOn[0]);
		// Each pair is a tap x and the reel count it must leave; both reel check boxes must agree
		// with that count.
		int[][] reelTaps = {{63, 6}, {437, 5}, {437, 6}};
		for (int[] t : reelTaps)
		{
			host.Tap(t[0], 448);
			assertEquals(t[1], g.reelCount[0]);
			assertTrue(g.Play5Reel.GetChecked() == (t[1] == 5) && g.Play6Reel.GetChecked() == (t[1] == 6));
		}
		host.Tap(565, 282);
		assertEquals(2, ItemSize.PayLevel);
		assertTrue(g.DreamPayout.GetChecked() && !g.MediumPayout.GetChecked() && !g.LowPayout.GetChecked());

		host.NewLog();
		// With sound and music off, the third tap in this group plays no button sound, so the log
		// holds only the music stop.
		host.Tap(392, 167);
		host.Tap(392, 74);
		host.Tap(63, 364);
		assertEquals(List.of("SESound: stop music/song4.ogg"), host.NewLog());
		host.Tap(597, 74);
		host.Tap(597, 167);
		host.Tap(63, 364);
		assertEquals(List.of("SESound: music music/song4.ogg at 60", "SESound: play sounds/buttonpress.ogg at 60"), host.NewLog());

		host.Tap(652, 518);
		host.Wait(1000);
		assertFalse(SECore.IsChild(g.OptionsScreen));
		String saved = new String(Files.readAllBytes(host.activity.getFileStreamPath("aoptions.xml").toPath()));
		// Three taps on the win-counter box leave it off, and the volumes set at x 597 are saved
		// as 60.
		assertTrue(saved, saved.contains("reels=\"6\" sound=\"60\" music=\"60\"") && saved.contains("winCounter=\"0\"") && saved.contains("payLevel=\"2\""));
		host.Tap(409, 329);
		host.Wait(800);
		assertTrue(!g.WinCounterOn.GetChecked() && g.Play6Reel.GetChecked() && !g.Play5Reel.GetChecked() && g.DreamPayout.GetChecked());
		assertEquals(60, g.MusicVolume.GetPosition());

		g.BankBalance[0] = -1234.5f;
		g.Score[0] = 2500;
		g.SessionSpendings[0] = 300;
		g.SessionWins[0] = 150;
		// Backdating the session start by 3,723,000 ms makes the session time 1 h 2 min 3 s, shown
		// as 01:02:03.
		g.SessionStartTime[0] = TPlatform.GetInstance().Timer() - 3723000;
		g.GamesPlayed[0] = 7;
		g.FeaturesPlayed[0] = 2;
		g.AverageFeatureSpins[0] = 15;
		g.LastFeatureSpins[0] = 4;
		g.PlayerHighScores[0] = 9000;
		g.DoubleupsWon[0].value = 3;
		g.DoubleupsLost[0].value = 5;
		g.LargestWin[0] = 777;
		g.LargestFeatureWin[0] = 888;
		host.Wait(20);
		host.Tap(429, 518);
		CSEDialog stats = g.StatsScreen;
		host.Wait(1500);
		assertEquals(50, stats.GetWindowPos().y);
		List<String> figures = Captions(stats);
		// The first caption and the field names ending in " :" are dropped, leaving the values in
		// screen order.
		assertEquals(List.of("-1,234.50", "2,500.00", "300.00", "150.00", "01:02:03", "7", "2 (Av. 15 spins)", "4", "9,000.00", "3", "5", "777.00", "888.00"),
				figures.subList(1, figures.size()).stream().filter(s -> !s.endsWith(" :")).toList());
		host.Tap(403, 506);
		host.Wait(1500);
		assertFalse(SECore.IsChild(stats));

		g.Score[0] = 1500;
		g.BankBalance[0] = -1000;
		g.BetAmount[0] = 20;
		host.NewLog();
		// With score 1500, bank -1000 and bet 20, this tap moves 1300, leaving score 200 and bank
		// 300.
		host.Tap(171, 518);
		assertEquals(200, g.Score[0], 0);
		assertEquals(300, g.BankBalance[0], 0);
		assertTrue(host.NewLog().contains("SESound: play sounds/borrowcash.ogg at 60"));
	}

	@Test
	public void ExitDialogPlayAndQuit()
	{
		GameHost host = new GameHost();
		host.Wait(3000);
		SlotsGame g = host.Game();
		host.Back();
		List<Integer> xs = new ArrayList<>();
		// Samples the exit dialog's x every frame for 1.2 s while it slides in.
		for (int i = 0; i < 60; i++, host.Wait(20))
			if (g.ExitGameDialog != null)
				xs.add(g.ExitGameDialog.GetWindowPos().x);
		// The dialog starts off screen to the left, ends at x 209 and passes more than five
		// distinct positions, so it moves rather than jumps.
		assertTrue(xs.toString(), xs.get(0) < 0 && xs.get(xs.size() - 1) == 209 && xs.stream().distinct().count() > 5);
		assertEquals(2, Buttons(g.ExitGameDialog));
		CSEDialog exit = g.ExitGameDialog;
		host.Tap(404, 199);
		host.Wait(1500);
		assertFalse(SECore.IsChild(exit));

		// The corner's green channel on the menu, used as the reference for the fade out.
		int menu = Color.green(host.Screenshot().getPixel(780, 20));
		host.Tap(409, 231);
		List<Integer> greens = new ArrayList<>();
		for (int i = 0; i < 150; i++, host.Wait(20))
			greens.add(Color.green(host.Screenshot().getPixel(780, 20)));
		int black = greens.indexOf(0), game = greens.get(149);
		// Before the first fully black frame the corner must pass through a value under half the
		// menu's green, and after it a value under half the game's final green, so the screen
		// fades out and then in.
		assertTrue(greens.toString(), black > 0 && greens.subList(0, black).stream().anyMatch(v -> v > 0 && v < menu / 2)
				&& greens.subList(black, 150).stream().anyMatch(v -> v > 0 && v < game / 2));
		assertTrue(SECore.IsChild(g.reelSet) && g.playButton == null && !SECore.IsChild(g.MainMenuTimer));
		assertTrue(Shows(host, "graphics/gamebg.jpg", 780, 20, 0));

		host.Tap(50, 50);
		host.Wait(800);
		assertTrue(SECore.IsChild(g.OptionsScreen));
		host.Tap(652, 518);
		host.Wait(1000);

		host.Tap(25, 555);
		host.Wait(1500);
		// The in-game exit dialog has three buttons, one more than the menu's.
		assertEquals(3, Buttons(g.ExitGameDialog));
		g.Winnings.value = 500;
		float score = g.Score[0];
		host.Tap(404, 282);
		host.Wait(3000);
		// Leaving the game adds the pending 500 winnings to the score.
		assertEquals(score + 500, g.Score[0], 0);
		assertTrue(SECore.IsChild(g.playButton) && SECore.IsChild(g.MainMenuTimer) && !g.reelSet.IsEnabled());

		host.Back();
		host.Wait(1500);
		assertFalse(host.activity.isFinishing());
		// From the menu's exit dialog, this tap must finish the activity.
		host.Tap(404, 364);
		assertTrue(host.activity.isFinishing());
	}
}
