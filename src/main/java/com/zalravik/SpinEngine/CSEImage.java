package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

import java.util.ArrayList;
import java.util.List;

//------------------------------------------------------------------------------
/**
 * A texture (or a part of it) stretched to the window's bounds, with an optional filled
 * background, a drop shadow, flashing, a scaling animation and click hotspots.
 * An image without texture and without background colour draws nothing.
 */
public class CSEImage extends CSEWindow
{
	private static final int SHADOW_OFFSET = 8;
	private static final float SHADOW_ALPHA = 0.4f;
	private static final int FLASH_PERIOD = 50;	// Frames per flash

	private CSETexture Texture = null;
	private int PatternWidth = 0;		// Width of the shown part of the texture, 0 = all of it
	private int PatternHeight = 0;		// Height of the shown part of the texture, 0 = all of it
	private CSEAnimation Animation = new CSEAnimation();

	private boolean subRectEnable = false;
	private float subX1, subY1, subX2, subY2;

	private boolean backgroundEnable = false;
	private float bgAlpha, bgRed, bgGreen, bgBlue;
	private TRect BackgroundRect = null;	// Screen coordinates; null = the bounds

	private boolean shadowEnable = false;
	private boolean Flashing = false;
	private int flashFrame = 0;

	private boolean Scaling = false;
	private TRect ScaleFrom, ScaleTo;	// x, y, width, height
	private int ScaleSteps, ScaleStep;
	private SECore.CSEEvent OnTransformationEnd = null;

	private final List<TRect> Hotspots = new ArrayList<>();
	private final List<SECore.CSEEvent> HotspotEvents = new ArrayList<>();
	private int pressedHotspot = -1;



	/**
	 * What GetAnimation() hands out: the width of the texture part the image shows.
	 */
	public class CSEAnimation
	{
		public void SetPatternWidth(int width)
		{
			PatternWidth = width;
		}
	}



	//------------------------------------------------------------------------------


	public CSEImage()
	{
	}



	public CSEImage(CSETexture texture)
	{
		Texture = texture;
	}



	/**
	 * The texture holds that many frames side by side; the first one is shown.
	 */
	public CSEImage(CSETexture texture, int frames)
	{
		Texture = texture;
		if (frames > 1 && texture != null)
			PatternWidth = texture.GetWidth() / frames;
	}



	/**
	 * Shows the top-left width x height of the texture (0 = the whole texture).
	 */
	public CSEImage(CSETexture texture, int width, int height, boolean unused)
	{
		Texture = texture;
		PatternWidth = width;
		PatternHeight = height;
	}



	//------------------------------------------------------------------------------


	public void SetGraphic(CSETexture texture)
	{
		Texture = texture;
	}

	public CSEAnimation GetAnimation()
	{
		return Animation;
	}

	/**
	 * Shows only the given part of the texture (texture pixels, corners), stretched to the bounds.
	 */
	public void SetSubRect(boolean enable, float x1, float y1, float x2, float y2)
	{
		subRectEnable = enable;
		subX1 = x1;
		subY1 = y1;
		subX2 = x2;
		subY2 = y2;
	}

	/**
	 * Alpha first, as SetColor.
	 */
	public void SetBackgroundColor(float a, float r, float g, float b)
	{
		backgroundEnable = true;
		bgAlpha = a;
		bgRed = r;
		bgGreen = g;
		bgBlue = b;
	}

	/**
	 * The background's rect in screen coordinates (corners); without one it fills the bounds.
	 */
	public void SetBackgroundRect(TRect rect)
	{
		BackgroundRect = rect;
	}

	public void SetShadow()
	{
		SetShadow(true);
	}

	public void SetShadow(boolean enable)
	{
		shadowEnable = enable;
	}

	public void SetFlashing(boolean enable)
	{
		Flashing = enable;
		flashFrame = 0;
	}



	//------------------------------------------------------------------------------


	/**
	 * Both rects are x, y, width, height (relative to the parent). Over the given number of
	 * frames the bounds go from one to the other, then OnTransformationEnd runs once.
	 */
	public void SetScaling(TRect from, TRect to, int steps)
	{
		ScaleFrom = from;
		ScaleTo = to;
		ScaleSteps = Math.max(1, steps);
		ScaleStep = 0;
		Scaling = true;
		SetBounds(from.x1, from.y1, from.x2, from.y2);
	}

	public void SetOnTransformationEnd(SECore.CSEEvent event)
	{
		OnTransformationEnd = event;
	}



	//------------------------------------------------------------------------------


	/**
	 * A click inside the rect (corners, relative to the image) runs the event.
	 */
	public void AddHotspot(TRect rect, SECore.CSEEvent event)
	{
		Hotspots.add(rect);
		HotspotEvents.add(event);
	}

	public void RemoveHotspot(int index)
	{
		if (index < 0 || index >= Hotspots.size())
			return;
		Hotspots.remove(index);
		HotspotEvents.remove(index);
	}

	private int HotspotAt(TPoint local)
	{
		for (int i = Hotspots.size() - 1; i >= 0; i--)
			if (Hotspots.get(i).Contains(local))
				return i;
		return -1;
	}

	@Override
	public boolean OnMouseDown(TPoint local)
	{
		pressedHotspot = HotspotAt(local);
		return pressedHotspot != -1;
	}

	/**
	 * The event runs when the touch is released inside the hotspot it pressed.
	 */
	@Override
	public void OnMouseUp(TPoint local)
	{
		int index = pressedHotspot;
		pressedHotspot = -1;
		if (index != -1 && index < Hotspots.size() && Hotspots.get(index).Contains(local))
		{
			SECore.CSEEvent event = HotspotEvents.get(index);
			if (event != null)
				event.Process();
		}
	}



	//------------------------------------------------------------------------------


	@Override
	public boolean OnTaskAnimate()
	{
		boolean result = super.OnTaskAnimate();

		if (Flashing)
			flashFrame++;

		if (Scaling)
		{
			ScaleStep++;
			float t = Math.min(1.0f, (float) ScaleStep / ScaleSteps);
			SetBounds(Math.round(ScaleFrom.x1 + (ScaleTo.x1 - ScaleFrom.x1) * t),
					Math.round(ScaleFrom.y1 + (ScaleTo.y1 - ScaleFrom.y1) * t),
					Math.round(ScaleFrom.x2 + (ScaleTo.x2 - ScaleFrom.x2) * t),
					Math.round(ScaleFrom.y2 + (ScaleTo.y2 - ScaleFrom.y2) * t));
			if (ScaleStep >= ScaleSteps)
			{
				// The event may start a new scaling and set a new event.
				Scaling = false;
				SECore.CSEEvent event = OnTransformationEnd;
				OnTransformationEnd = null;
				if (event != null)
					event.Process();
			}
		}
		return result;
	}

	@Override
	public void Draw()
	{
		boolean hasTexture = Texture != null && Texture.GetBitmap() != null;
		if (!hasTexture && !backgroundEnable)
			return;

		SetDrawPosition();
		float a = GetDrawAlpha();
		if (Flashing)
			a *= 0.3f + 0.7f * (float) Math.abs(Math.cos(flashFrame * Math.PI / FLASH_PERIOD));
		int w = GetWidth();
		int h = GetHeight();

		if (shadowEnable)
			SECoreRendering.FillRect(SHADOW_OFFSET, SHADOW_OFFSET, w, h, SHADOW_ALPHA * a, 0, 0, 0);

		if (backgroundEnable)
		{
			if (BackgroundRect != null)
			{
				TPoint pos = GetScreenPos();
				SECoreRendering.FillRect(BackgroundRect.x1 - pos.x, BackgroundRect.y1 - pos.y,
						BackgroundRect.GetWidth(), BackgroundRect.GetHeight(), bgAlpha * a, bgRed, bgGreen, bgBlue);
			}
			else
				SECoreRendering.FillRect(0, 0, w, h, bgAlpha * a, bgRed, bgGreen, bgBlue);
		}

		if (!hasTexture)
			return;
		float sx = 0, sy = 0;
		float sw = PatternWidth > 0 ? PatternWidth : Texture.GetWidth();
		float sh = PatternHeight > 0 ? PatternHeight : Texture.GetHeight();
		if (subRectEnable)
		{
			sx = subX1;
			sy = subY1;
			sw = subX2 - subX1;
			sh = subY2 - subY1;
		}
		SECoreRendering.DrawTexture(Texture, sx, sy, sw, sh, 0, 0, w, h, a, red, green, blue);
	}
}
