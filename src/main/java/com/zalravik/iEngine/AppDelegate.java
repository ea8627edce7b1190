package com.zalravik.iEngine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zalravik.AztecInvaders.R;
import com.zalravik.SpinEngine.SECore;

/**
 * The Android activity an engine game runs in: it shows the AppView, makes the platform and
 * hands it to the game's Main.
 */
public abstract class AppDelegate extends Activity
{
	private static AppDelegate instance = null;
	private static Runnable onPauseEvent = null;
	private static Runnable onBackKeyEvent = null;



	public static AppDelegate GetInstance()
	{
		return instance;
	}

	public abstract void Main(TPlatform platform);

	public static void LogError(String message)
	{
		Log.e("SpinEngine", message);
	}

	public static void SetOnPauseEvent(Runnable event)
	{
		onPauseEvent = event;
	}

	public static void SetOnBackKeyEvent(Runnable event)
	{
		onBackKeyEvent = event;
	}



	//------------------------------------------------------------------------------


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		onPauseEvent = null;
		onBackKeyEvent = null;
		// The layout's AppView (R.id.view) registers itself as AppView.GetInstance().
		setContentView(R.layout.main);
		Main(new TPlatform());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (onPauseEvent != null)
			onPauseEvent.run();
	}

	@Override
	public void onBackPressed()
	{
		if (onBackKeyEvent != null)
			onBackKeyEvent.run();
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		SECore.Unload();
		super.onDestroy();
	}
}
