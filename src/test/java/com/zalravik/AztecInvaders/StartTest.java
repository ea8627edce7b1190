/*
 * Robolectric tests of start-up and persistence. Each test launches the game through a GameHost
 * and changes settings or scores on the live SlotsGame. It then closes or pauses the host and
 * checks what a new host reads back, or what was written to the app's files directory. A first run
 * expects a balance of 2000 and menu music at volume 55.
 */
package com.zalravik.AztecInvaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.SECore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-land-mdpi")
public class StartTest
{
	/**
	 * Reads a file from the app's private files directory as a string in the platform charset.
	 */
	private static String Read(String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath()));
	}

	@Test
	public void startShowsTheMenuAndReadsBackWhatTheLastRunSaved()
	{
		GameHost host = new GameHost();
		host.Wait(3000);
		SlotsGame game = host.Game();
		assertTrue(SECore.IsChild(game.playButton));
		assertTrue(host.NewLog().contains("SESound: music music/song4.ogg at 55"));
		assertEquals(2000f, game.Score[0], 0);

		// Each value differs from its default, so the checks after the restart prove it was saved
		// and loaded.
		game.musicVolume[0] = 40;
		game.reelCount[0] = 6;
		game.Score[0] = 1500;
		game.PlayerHighScores[0] = 777;
		game.ValidScores = 1;
		game.GamesPlayed[0] = 12;
		game.DoubleupsWon[0].value = 3;
		game.BetAmount[0] = 5;
		game.playGeneralSounds[0] = false;
		game.playWinMusic[0] = false;
		host.Close();

		host = new GameHost();
		host.Wait(3000);
		game = host.Game();
		assertEquals(40, game.musicVolume[0]);
		assertEquals(6, game.reelCount[0]);
		// The restored reel count also rebuilds the reel set with six reels.
		assertEquals(6, game.reelSet.GetReelCount());
		assertEquals(1500f, game.Score[0], 0);
		assertEquals(777f, game.PlayerHighScores[0], 0);
		assertEquals(12, game.GamesPlayed[0]);
		assertEquals(3, game.DoubleupsWon[0].value);
		assertEquals(5f, game.BetAmount[0], 0);
		assertFalse(game.playGeneralSounds[0] || game.playWinMusic[0]);
		// The menu music restarts at the restored volume.
		assertTrue(host.NewLog().contains("SESound: music music/song4.ogg at 40"));
	}

	@Test
	public void pauseSavesAllData() throws Exception
	{
		GameHost host = new GameHost();
		host.Wait(1000);
		SlotsGame game = host.Game();
		game.soundVolume[0] = 33;
		game.Score[0] = 4321;
		// The game data file does not exist until the pause writes it.
		assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "agamedata.dat").exists());
		host.Pause();
		assertTrue(Read("aoptions.xml").contains("sound=\"33\""));
		// The score is written as a float, so 4321 appears as 4321.0.
		assertTrue(Read("ascores.xml").contains("score=\"4321.0\""));
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "agamedata.dat").length() > 0);
	}

	@Test
	public void closeCreditsThePendingWin()
	{
		GameHost host = new GameHost();
		host.Wait(1000);
		host.Game().Score[0] = 100;
		host.Game().Winnings.value = 50;
		host.Close();
		host = new GameHost();
		// A win still pending at close is added to the balance, 100 plus 50 giving 150, and it is
		// there without any wait after the new host is made.
		assertEquals(150f, host.Game().Score[0], 0);
	}
}
