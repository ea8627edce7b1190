package com.zalravik.iEngine;

import android.os.SystemClock;

/**
 * The platform the engine runs on: its clock and its window manager.
 */
public class TPlatform
{
	private static TPlatform instance = null;
	private final TWindowManager windowManager = new TWindowManager(800, 600);



	public TPlatform()
	{
		instance = this;
	}

	public static TPlatform GetInstance()
	{
		return instance;
	}

	/**
	 * Milliseconds of the Android uptime clock.
	 */
	public long Timer()
	{
		return SystemClock.uptimeMillis();
	}

	public TWindowManager GetWindowManager()
	{
		return windowManager;
	}
}
