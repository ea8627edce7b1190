package com.zalravik.SpinEngine;

/*
 * Stand-in for the sound output: the sound files are not shipped, so SESound keeps its
 * channels, volumes and what is playing, and logs each start and stop (tag SESound).
 */

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class SESound
{
	private static boolean soundsEnabled = true;
	private static boolean musicEnabled = true;
	private static int soundVolume = 100;
	private static int musicVolume = 100;
	private static final Set<String> music = new LinkedHashSet<>();



	private static void Output(String line)
	{
		Log.i("SESound", line);
	}

	public static void PlaySoundFX(String name)
	{
		if (soundsEnabled)
			Output("play " + name + " at " + soundVolume);
	}

	public static void PlayMusic(String name)
	{
		if (musicEnabled && music.add(name))
			Output("music " + name + " at " + musicVolume);
	}

	public static void StopMusic(String name)
	{
		if (music.remove(name))
			Output("stop " + name);
	}

	public static void StopAllMusic()
	{
		for (String name : music.toArray(new String[0]))
			StopMusic(name);
	}

	public static void StopAllSounds()
	{
		Output("stop sounds");
	}

	/**
	 * A disabled channel plays nothing; switching music off stops what plays.
	 */
	public static void EnableSounds(boolean enable)
	{
		soundsEnabled = enable;
	}

	public static void EnableMusic(boolean enable)
	{
		musicEnabled = enable;
		if (!enable)
			StopAllMusic();
	}

	public static void SetMusicVolume(int volume)
	{
		musicVolume = volume;
	}

	public static void SetSoundVolume(int volume)
	{
		soundVolume = volume;
	}
}
