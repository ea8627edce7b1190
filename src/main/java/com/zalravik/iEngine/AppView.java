/*
 * Starts its frame loop when attached and stops it when detached, and loads the game once the view
 * first gets a non-zero size. Each draw rebuilds the frame through SECore.ForceDraw before copying
 * it to the screen. The last AppView constructed is the static instance other classes reach, such
 * as TXmlNode for its Context.
 */
package com.zalravik.iEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;

/**
 * The game's view: runs the engine's frame every SECore.FRAME_DELAY ms on the main looper,
 * shows the renderer's last finished frame scaled to the view, and turns touches into mouse
 * events in design coordinates.
 */
public class AppView extends View
{
	private static AppView instance = null;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running = false;

	private final Runnable frame = new Runnable()
	{
		@Override
		public void run()
		{
			// A frame already queued when the view detaches does nothing and is not posted again.
			if (!running)
				return;
			SECore.Frame();
			invalidate();
			// Posting again after the work keeps frames at least FRAME_DELAY ms apart, and further
			// apart when a frame runs long.
			handler.postDelayed(this, SECore.FRAME_DELAY);
		}
	};



	public AppView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		instance = this;
	}

	public static AppView GetInstance()
	{
		return instance;
	}



	//------------------------------------------------------------------------------


	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		running = true;
		handler.postDelayed(frame, SECore.FRAME_DELAY);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		running = false;
		handler.removeCallbacks(frame);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Load runs the game's load event only the first time, so later resizes do not reload.
		if (w > 0 && h > 0)
			SECore.Load();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		SECore.ForceDraw();
		Bitmap frontBuffer = TRenderer.GetInstance().GetFrontBuffer();
		// Null until the first flip; it is stretched to the whole view without keeping the design
		// aspect ratio.
		if (frontBuffer != null)
			canvas.drawBitmap(frontBuffer, null, new Rect(0, 0, getWidth(), getHeight()), null);
	}



	//------------------------------------------------------------------------------


	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (getWidth() == 0 || getHeight() == 0)
			return false;
		// Scales view pixels to design units: with an 800 wide design on a 1600 pixel view, x 400
		// becomes 200.
		TPoint p = new TPoint((int) (event.getX() * SECoreRendering.GetScreenDesignWidth() / getWidth()),
				(int) (event.getY() * SECoreRendering.GetScreenDesignHeight() / getHeight()));
		TWindowManager manager = TPlatform.GetInstance().GetWindowManager();
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				SECore.ResetActivityTimer();
				manager.MouseDown(p);
				break;
			case MotionEvent.ACTION_MOVE:
				manager.MouseMove(p);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				manager.MouseUp(p);
				break;
		}
		return true;
	}
}
