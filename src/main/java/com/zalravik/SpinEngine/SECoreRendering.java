/*
 * Holds the drawing state shared by the engine's draw calls (the design size, the current Canvas
 * and an origin) and draws rectangles, circles and bitmap textures onto that Canvas. TRenderer
 * sets the Canvas only for the span of one frame, so every drawing method returns without drawing
 * while it is null. Shapes and textures are shifted by the origin but clip areas are not, and each
 * PushDrawArea needs a matching PopDrawArea.
 */
package com.zalravik.SpinEngine;

/*
 * Stand-in for the engine's GPU renderer: draws with Android's Canvas into the bitmap back
 * buffer of TRenderer, in design coordinates. Textures are bitmaps; batching hooks do nothing.
 */

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalravik.iEngine.TRect;

public class SECoreRendering
{
	/**
	 * 800 by 600 until SetScreenDesignSize; a new size makes the next TRenderer.BeginDraw allocate
	 * new buffers and changes how AppView scales touches.
	 */
	private static int designWidth = 800;
	private static int designHeight = 600;
	private static Canvas canvas = null;
	private static float originX = 0;
	private static float originY = 0;



	public static void SetScreenDesignSize(int width, int height)
	{
		designWidth = width;
		designHeight = height;
	}

	public static int GetScreenDesignWidth()
	{
		return designWidth;
	}

	public static int GetScreenDesignHeight()
	{
		return designHeight;
	}

	/**
	 * Set by TRenderer between Begin2d and End2d.
	 */
	public static void SetCanvas(Canvas value)
	{
		canvas = value;
	}

	public static Canvas GetCanvas()
	{
		return canvas;
	}

	/**
	 * Draw calls take coordinates relative to the origin.
	 */
	public static void SetOrigin(float x, float y)
	{
		originX = x;
		originY = y;
	}

	public static float GetOriginX()
	{
		return originX;
	}

	public static float GetOriginY()
	{
		return originY;
	}



	//------------------------------------------------------------------------------


	private static Paint MakePaint(float a, float r, float g, float b)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setARGB(Channel(a), Channel(r), Channel(g), Channel(b));
		return paint;
	}

	/**
	 * Maps 0..1 to 0..255 with truncation and clamping: 0.5 gives 127, 1.2 gives 306 clamped to
	 * 255, and -0.1 gives 0.
	 */
	private static int Channel(float value)
	{
		return Math.max(0, Math.min(255, (int) (value * 255)));
	}

	public static void DrawTexture(CSETexture tex, float sx, float sy, float sw, float sh, float dx, float dy, float dw,
			float dh, float a, float r, float g, float b)
	{
		if (canvas == null || tex == null || tex.GetBitmap() == null)
			return;
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(Channel(a));
		// The filter is added only when some channel is below 1; setScale multiplies red, green
		// and blue by r, g and b and keeps alpha, so (1, 0.5, 0.5) halves green and blue.
		if (r < 1 || g < 1 || b < 1)
		{
			ColorMatrix tint = new ColorMatrix();
			tint.setScale(r, g, b, 1);
			paint.setColorFilter(new ColorMatrixColorFilter(tint));
		}
		// Source coordinates are truncated to whole pixels, and the destination is shifted by the
		// origin, so dx 10 with origin x 100 starts at 110.
		canvas.drawBitmap(tex.GetBitmap(), new Rect((int) sx, (int) sy, (int) (sx + sw), (int) (sy + sh)),
				new RectF(originX + dx, originY + dy, originX + dx + dw, originY + dy + dh), paint);
	}

	public static void DrawTexture(CSETexture tex, float dx, float dy, float dw, float dh, float a)
	{
		// Draws the whole texture untinted; tex must be non-null because its size is read before
		// the called overload checks it.
		DrawTexture(tex, 0, 0, tex.GetWidth(), tex.GetHeight(), dx, dy, dw, dh, a, 1, 1, 1);
	}

	public static void FillRect(float x, float y, float w, float h, float a, float r, float g, float b)
	{
		if (canvas != null)
			canvas.drawRect(originX + x, originY + y, originX + x + w, originY + y + h, MakePaint(a, r, g, b));
	}

	public static void DrawRect(float x, float y, float w, float h, float lineWidth, float a, float r, float g, float b)
	{
		if (canvas == null)
			return;
		Paint paint = MakePaint(a, r, g, b);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);
		canvas.drawRect(originX + x, originY + y, originX + x + w, originY + y + h, paint);
	}

	public static void FillCircle(float cx, float cy, float radius, float a, float r, float g, float b)
	{
		if (canvas != null)
			canvas.drawCircle(originX + cx, originY + cy, radius, MakePaint(a, r, g, b));
	}



	//------------------------------------------------------------------------------


	/**
	 * Clips what follows to the rect, in screen coordinates, until PopDrawArea.
	 */
	public static void PushDrawArea(TRect area)
	{
		if (canvas == null)
			return;
		canvas.save();
		// clipRect intersects with any enclosing clip, so nested areas can only narrow, and save
		// lets PopDrawArea undo exactly this clip.
		canvas.clipRect(area.x1, area.y1, area.x2, area.y2);
	}

	public static void PopDrawArea()
	{
		if (canvas != null)
			canvas.restore();
	}

	public static void Flush()
	{
	}

	public static void ChangeTexture()
	{
	}

	public static void ChangeBlendMode()
	{
	}
}
