package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;

//------------------------------------------------------------------------------
/**
 * A horizontal slider from 0 to MaxPosition over the window's width. A touch, and its drag,
 * moves the position to where it lands, then runs the click event. Drawn as a thin track with
 * the knob image centred on the position (kept inside the bounds), as tall as the window.
 */
public class CSESlider extends CSEWindow
{
	private static final int TRACK_HEIGHT = 4;

	private CSETexture Knob = null;
	private int MaxPosition = 100;
	private int Position = 0;
	private SECore.CSEEvent OnClick = null;



	//------------------------------------------------------------------------------


	public void SetSliderImage(CSETexture texture)
	{
		Knob = texture;
	}

	public void SetMaxPosition(int max)
	{
		MaxPosition = max;
		SetPosition(Position);
	}

	public void SetPosition(int position)
	{
		Position = Math.max(0, Math.min(MaxPosition, position));
	}

	public int GetPosition()
	{
		return Position;
	}

	public void SetOnClick(SECore.CSEEvent event)
	{
		OnClick = event;
	}



	//------------------------------------------------------------------------------


	/**
	 * Runs the event when the touch changed the position (always on the first touch).
	 */
	private void MoveTo(TPoint local, boolean always)
	{
		int old = Position;
		if (GetWidth() > 0)
			SetPosition(Math.round((float) local.x * MaxPosition / GetWidth()));
		if ((always || Position != old) && OnClick != null)
			OnClick.Process();
	}

	@Override
	public boolean OnMouseDown(TPoint local)
	{
		MoveTo(local, true);
		return true;
	}

	@Override
	public void OnMouseMove(TPoint local)
	{
		MoveTo(local, false);
	}

	@Override
	public void Draw()
	{
		SetDrawPosition();
		float a = GetDrawAlpha();
		int w = GetWidth();
		int h = GetHeight();
		SECoreRendering.FillRect(0, (h - TRACK_HEIGHT) / 2.0f, w, TRACK_HEIGHT, 0.6f * a, 0, 0, 0);
		if (Knob == null || Knob.GetBitmap() == null || MaxPosition <= 0)
			return;
		float kw = Knob.GetWidth();
		float x = (float) Position * w / MaxPosition - kw / 2;
		x = Math.max(0, Math.min(w - kw, x));
		SECoreRendering.DrawTexture(Knob, 0, 0, kw, Knob.GetHeight(), x, 0, kw, h, a, red, green, blue);
	}
}
