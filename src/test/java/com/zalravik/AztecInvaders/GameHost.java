package com.zalravik.AztecInvaders;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalravik.iEngine.AppView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts AztecInvaders the way a phone does (created, shown, laid out, the main looper's clock
 * moving) and drives it in the 800x600 design coordinates: taps, waits, back key, pause, close.
 */
public class GameHost
{
	public final ActivityController<AztecInvaders> controller;
	public final AztecInvaders activity;
	private int logsSeen = 0;

	public GameHost()
	{
		controller = Robolectric.buildActivity(AztecInvaders.class).setup();
		activity = controller.get();
	}

	public SlotsGame Game()
	{
		return activity.game;
	}

	public void Wait(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * A touch down and up at design coordinates, then one frame.
	 */
	public void Tap(int x, int y)
	{
		AppView view = AppView.GetInstance();
		float vx = x * view.getWidth() / 800f, vy = y * view.getHeight() / 600f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
		{
			MotionEvent event = MotionEvent.obtain(now, now, action, vx, vy, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		Wait(40);
	}

	public void Back()
	{
		activity.onBackPressed();
		Wait(40);
	}

	public void Pause()
	{
		controller.pause();
	}

	public void Close()
	{
		controller.pause().stop().destroy();
	}

	public Bitmap Screenshot()
	{
		AppView view = AppView.GetInstance();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public void Screenshot(File file) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(file))
		{
			Screenshot().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The engine's log lines (sounds and music, errors) since the last call.
	 */
	public List<String> NewLog()
	{
		List<String> lines = new ArrayList<>();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++)
		{
			ShadowLog.LogItem item = logs.get(logsSeen);
			if (item.tag.equals("SESound") || item.tag.equals("SpinEngine"))
				lines.add(item.tag + ": " + item.msg);
		}
		return lines;
	}
}
