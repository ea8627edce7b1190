package com.zalravik.iEngine;

/*
 * Stand-in for the engine's GPU renderer: frames are drawn with Android's Canvas into a bitmap
 * back buffer (see SECoreRendering), and a flip makes the finished frame the one AppView shows.
 */

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.zalravik.SpinEngine.SECoreRendering;

public class TRenderer
{
	private static TRenderer instance = null;
	private Bitmap back = null;
	private Bitmap front = null;



	public static TRenderer GetInstance()
	{
		if (instance == null)
			instance = new TRenderer();
		return instance;
	}

	public void BeginDraw(boolean clear)
	{
		int w = SECoreRendering.GetScreenDesignWidth();
		int h = SECoreRendering.GetScreenDesignHeight();
		if (back == null || back.getWidth() != w || back.getHeight() != h)
		{
			back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			front = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			clear = true;
		}
		if (clear)
			back.eraseColor(Color.BLACK);
	}

	public void Begin2d()
	{
		SECoreRendering.SetCanvas(new Canvas(back));
	}

	public void End2d()
	{
		SECoreRendering.SetCanvas(null);
	}

	public void EndDraw(boolean flip)
	{
		if (flip)
			new Canvas(front).drawBitmap(back, 0, 0, null);
	}

	/**
	 * The last finished frame, or null before the first.
	 */
	public Bitmap GetFrontBuffer()
	{
		return front;
	}
}
