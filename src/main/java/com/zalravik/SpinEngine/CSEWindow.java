package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TWindow;

/**
 * Base of every SpinEngine widget: colour and alpha (with fades), bounds and the hooks the
 * window manager calls each frame.
 */
public class CSEWindow extends TWindow
{
	/**
	 * Each fade frame moves alpha this much towards its target.
	 */
	private static final float FADE_STEP = 0.05f;

	public float red = 1.0f;
	public float green = 1.0f;
	public float blue = 1.0f;
	public float alpha = 1.0f;
	public TRect UpdatedBounds = new TRect();

	private boolean fading = false;
	private float fadeTarget = 1.0f;



	//------------------------------------------------------------------------------


	public void SetBounds(int x, int y, int w, int h)
	{
		SetWindowPos(x, y);
		SetWindowSize(w, h);
	}

	public void SetBoundsRect(int x1, int y1, int x2, int y2)
	{
		SetBounds(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * Puts the window on top of its siblings.
	 */
	public void BringToFront()
	{
		TWindow parent = GetParent();
		if (parent != null)
			parent.AdoptChild(this);
	}

	/**
	 * Moves the window into the parent of the given one, just above it.
	 */
	public void SetWindowDepth(TWindow window)
	{
		TWindow parent = window.GetParent();
		if (parent == null)
			return;
		parent.AdoptChild(this);
		parent.GetChildren().remove(this);
		parent.GetChildren().add(parent.GetChildren().indexOf(window) + 1, this);
	}



	//------------------------------------------------------------------------------


	/**
	 * Alpha comes first: SetColor(0, 1, 1, 1) is an invisible white.
	 */
	public void SetColor(float a, float r, float g, float b)
	{
		alpha = a;
		red = r;
		green = g;
		blue = b;
	}

	public void SetAlpha(float a)
	{
		alpha = a;
	}

	public float GetAlpha()
	{
		return alpha;
	}

	/**
	 * The window's alpha times its ancestors', so a fading dialog fades what it holds.
	 */
	public float GetDrawAlpha()
	{
		float a = alpha;
		for (TWindow w = GetParent(); w != null; w = w.GetParent())
			if (w instanceof CSEWindow)
				a *= ((CSEWindow) w).alpha;
		return a;
	}

	public void FadeIn()
	{
		FadeIn(1.0f);
	}

	public void FadeIn(float to)
	{
		fadeTarget = to;
		fading = true;
	}

	public void FadeOut()
	{
		FadeIn(0.0f);
	}



	//------------------------------------------------------------------------------


	/**
	 * Sets the renderer's origin to the window's screen position.
	 */
	public void SetDrawPosition()
	{
		TPoint p = GetScreenPos();
		SECoreRendering.SetOrigin(p.x, p.y);
	}

	public void UpdateBounds()
	{
		UpdatedBounds = GetScreenRect();
	}

	@Override
	public boolean OnTaskAnimate()
	{
		if (fading)
		{
			if (Math.abs(fadeTarget - alpha) <= FADE_STEP)
			{
				alpha = fadeTarget;
				fading = false;
			}
			else
				alpha += alpha < fadeTarget ? FADE_STEP : -FADE_STEP;
		}
		return true;
	}

	/**
	 * Called by SECore.DestroyGameWindow.
	 */
	public void OnDestroy()
	{
	}
}
