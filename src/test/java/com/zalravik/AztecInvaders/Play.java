package com.zalravik.AztecInvaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * The start: launches the game and plays the script named by -Dscript, one step a line:
 * "tap X Y" (800x600 design coordinates), "wait MS", "back", "pause", "close", "shot FILE.png".
 * Prints the engine's log as it goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-land-mdpi")
public class Play
{
	@Test
	public void play() throws Exception
	{
		GameHost host = new GameHost();
		Print(host);
		for (String line : Files.readAllLines(new File(System.getProperty("script", "steps.txt")).toPath()))
		{
			String[] step = line.trim().split("\\s+");
			System.out.println("> " + line.trim());
			switch (step[0])
			{
				case "tap": host.Tap(Integer.parseInt(step[1]), Integer.parseInt(step[2])); break;
				case "wait": host.Wait(Long.parseLong(step[1])); break;
				case "back": host.Back(); break;
				case "pause": host.Pause(); break;
				case "close": host.Close(); break;
				case "shot": host.Screenshot(new File(step[1])); break;
				default: if (!step[0].isEmpty() && !step[0].startsWith("#")) throw new IllegalArgumentException(line);
			}
			Print(host);
		}
	}

	private static void Print(GameHost host)
	{
		for (String line : host.NewLog())
			System.out.println(line);
	}
}
