package com.zalravik.SpinEngine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;

import java.util.ArrayList;

//------------------------------------------------------------------------------
/**
 * A font: one text drawn inside a box, laid out char by char. Each char gets a CSEChar that the
 * setup callback may change while the line is measured (so the alignment uses the changed
 * advances) and the draw callback may change just before the glyph is drawn (CSECounter rolls its
 * digits this way). The .fnt assets are TrueType files; glyphs are drawn with the typeface on the
 * SECoreRendering canvas.
 */
public class CSEFont
{
	/**
	 * Alignment flags: one horizontal and one vertical flag combine with |. A value without a
	 * horizontal flag is left aligned, one without a vertical flag is vertically centred.
	 */
	public enum TextAlignment
	{
		kHAlignLeft(0x01),
		kHAlignCenter(0x02),
		kHAlignRight(0x04),
		kVAlignTop(0x10),
		kVAlignCenter(0x20),
		kVAlignBottom(0x40);

		private final int value;

		TextAlignment(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	/**
	 * Horizontal alignments, vertically centred in the box.
	 */
	public static final int Text_AlignLeft = 0x01 | 0x20;
	public static final int Text_AlignCenter = 0x02 | 0x20;
	public static final int Text_AlignRight = 0x04 | 0x20;



	/**
	 * Metrics of one laid-out char. Offsets move the glyph away from its pen position without
	 * moving the chars after it; moveX is the advance to the next char.
	 */
	public static class CSEChar
	{
		public char code;		// The char itself
		public float moveX;		// Advance to the next char
		public float xOffset;	// Glyph offset from the pen position
		public float yOffset;
		public float w;			// Glyph cell width (the plain advance)
		public float h;			// Glyph cell height (the line height)
	}

	/**
	 * Called for every char while a line is measured. width is the width of the text box.
	 */
	public interface CSECharSetupCallback
	{
		void Process(CSEChar charInfo, int width, int charIndex, CSEFont fontPtr, Object ptr);
	}

	/**
	 * Called for every char just before it is drawn; x, y is its pen position (top of the line,
	 * relative to the rendering origin).
	 */
	public interface CSECharDrawCallback
	{
		void Process(CSEChar charInfo, float x, float y, int charIndex, CSEFont fontPtr, Object ptr);
	}



	private Typeface typeface = Typeface.DEFAULT;
	private int defaultSize = 28;
	private int fontSize = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int color = Color.WHITE;
	private int alignment = Text_AlignLeft;
	private int boundsX, boundsY, boundsW, boundsH;
	private String text = null;

	private CSECharSetupCallback onCharSetup = null;
	private Object onCharSetupPtr = null;
	private CSECharDrawCallback onCharDraw = null;
	private Object onCharDrawPtr = null;



	//------------------------------------------------------------------------------


	public CSEFont()
	{
		paint.setTypeface(typeface);
		paint.setTextSize(defaultSize);
	}



	//------------------------------------------------------------------------------


	/**
	 * Loads the typeface from the assets. The default size comes from the name: *_big 40,
	 * *_med 28, *_small 18, options 18. On failure the font logs the error and uses the default
	 * typeface, so it still draws.
	 */
	public boolean Create(String assetPath)
	{
		String name = assetPath == null ? "" : assetPath.toLowerCase();
		int slash = name.lastIndexOf('/');
		if (slash >= 0)
			name = name.substring(slash + 1);
		int dot = name.lastIndexOf('.');
		if (dot >= 0)
			name = name.substring(0, dot);

		if (name.endsWith("_big"))
			defaultSize = 40;
		else if (name.endsWith("_med"))
			defaultSize = 28;
		else if (name.endsWith("_small"))
			defaultSize = 18;
		else if (name.equals("options"))
			defaultSize = 18;
		else
			defaultSize = 28;

		boolean loaded;
		try
		{
			typeface = Typeface.createFromAsset(AppView.GetInstance().getContext().getAssets(), assetPath);
			loaded = typeface != null;
			if (!loaded)
				AppDelegate.LogError("CSEFont: no typeface in " + assetPath);
		}
		catch (Exception ex)
		{
			AppDelegate.LogError("CSEFont: cannot load " + assetPath + ": " + ex);
			loaded = false;
		}

		if (!loaded)
			typeface = Typeface.DEFAULT;

		paint.setTypeface(typeface);
		return loaded;
	}



	//------------------------------------------------------------------------------


	/**
	 * null clears the text.
	 */
	public void SetText(String value)
	{
		text = value;
	}

	public void SetAlignment(int value)
	{
		alignment = value;
	}

	/**
	 * Text size in pixels; 0 is the font's default size.
	 */
	public void SetFontSize(int value)
	{
		fontSize = value;
	}

	public void SetColor(byte r, byte g, byte b, byte a)
	{
		color = Color.argb(a & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF);
	}

	/**
	 * The text box, relative to the SECoreRendering origin.
	 */
	public void SetBounds(int x, int y, int w, int h)
	{
		boundsX = x;
		boundsY = y;
		boundsW = w;
		boundsH = h;
	}

	public void SetOnCharSetup(CSECharSetupCallback callback, Object ptr)
	{
		onCharSetup = callback;
		onCharSetupPtr = ptr;
	}

	public void SetOnCharDraw(CSECharDrawCallback callback, Object ptr)
	{
		onCharDraw = callback;
		onCharDrawPtr = ptr;
	}



	//------------------------------------------------------------------------------


	private void ApplySize()
	{
		paint.setTextSize(fontSize > 0 ? fontSize : defaultSize);
	}



	private float LineHeight()
	{
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}



	/**
	 * The metrics of one glyph at the current size.
	 */
	public CSEChar GetCharInfo(char c)
	{
		ApplySize();
		return MakeChar(c, LineHeight());
	}



	private CSEChar MakeChar(char c, float lineHeight)
	{
		CSEChar info = new CSEChar();
		info.code = c;
		info.moveX = paint.measureText(String.valueOf(c));
		info.w = info.moveX;
		info.h = lineHeight;
		info.xOffset = 0;
		info.yOffset = 0;
		return info;
	}



	/**
	 * Width of the widest line of value at the current size, without callbacks.
	 */
	public float GetTextWidth(String value)
	{
		if (value == null)
			return 0;

		ApplySize();

		float widest = 0;
		float width = 0;
		for (int i = 0; i < value.length(); ++i)
		{
			char c = value.charAt(i);
			if (c == '\n')
			{
				widest = Math.max(widest, width);
				width = 0;
			}
			else if (c != '\r')
			{
				width += paint.measureText(String.valueOf(c));
			}
		}
		return Math.max(widest, width);
	}



	//------------------------------------------------------------------------------


	/**
	 * Lays the text out line by line (split on '\n'), running the setup callback for every char,
	 * aligns each line in the box and draws it char by char, running the draw callback before
	 * each glyph. charIndex counts chars in the whole text.
	 */
	public void Draw()
	{
		Canvas canvas = SECoreRendering.GetCanvas();
		if (canvas == null || text == null || text.length() == 0)
			return;

		ApplySize();
		paint.setColor(color);

		float lineHeight = LineHeight();
		float ascent = -paint.getFontMetrics().ascent;

		// Measure: one list of chars per line, with the setup callback applied.
		ArrayList<ArrayList<CSEChar>> lines = new ArrayList<>();
		ArrayList<Integer> firstIndex = new ArrayList<>();
		ArrayList<Float> widths = new ArrayList<>();

		ArrayList<CSEChar> line = new ArrayList<>();
		float width = 0;
		firstIndex.add(0);
		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			if (c == '\n')
			{
				lines.add(line);
				widths.add(width);
				line = new ArrayList<>();
				width = 0;
				firstIndex.add(i + 1);
				continue;
			}

			CSEChar info = MakeChar(c, lineHeight);
			if (c == '\r')
				info.moveX = 0;
			if (onCharSetup != null)
				onCharSetup.Process(info, boundsW, i, this, onCharSetupPtr);
			line.add(info);
			width += info.moveX;
		}
		lines.add(line);
		widths.add(width);

		// Vertical placement of the whole block
		float blockHeight = lines.size() * lineHeight;
		float top;
		if ((alignment & TextAlignment.kVAlignTop.getValue()) != 0)
			top = boundsY;
		else if ((alignment & TextAlignment.kVAlignBottom.getValue()) != 0)
			top = boundsY + boundsH - blockHeight;
		else
			top = boundsY + (boundsH - blockHeight) * 0.5f;

		float originX = SECoreRendering.GetOriginX();
		float originY = SECoreRendering.GetOriginY();

		for (int l = 0; l < lines.size(); ++l)
		{
			ArrayList<CSEChar> chars = lines.get(l);
			float lineWidth = widths.get(l);
			float y = top + l * lineHeight;

			float x;
			if ((alignment & TextAlignment.kHAlignCenter.getValue()) != 0)
				x = boundsX + (boundsW - lineWidth) * 0.5f;
			else if ((alignment & TextAlignment.kHAlignRight.getValue()) != 0)
				x = boundsX + boundsW - lineWidth;
			else
				x = boundsX;

			int index = firstIndex.get(l);
			for (int k = 0; k < chars.size(); ++k, ++index)
			{
				CSEChar info = chars.get(k);

				if (onCharDraw != null)
					onCharDraw.Process(info, x, y, index, this, onCharDrawPtr);

				if (!Character.isWhitespace(info.code))
				{
					canvas.drawText(String.valueOf(info.code),
							originX + x + info.xOffset,
							originY + y + info.yOffset + ascent,
							paint);
				}

				x += info.moveX;
			}
		}
	}

}
