package com.zalravik.SpinEngine;

//------------------------------------------------------------------------------
/**
 * A caption drawn with a CSEFont inside the window's bounds, in the window's colour. A label does
 * not take clicks.
 */
public class CSELabel extends CSEWindow
{
	private String Caption = "";		// As given
	private String DrawnCaption = "";	// As shown (formatted when auto-format is on)
	private CSEFont Font = null;
	private int FontSize = 0;
	private int Alignment = CSEFont.Text_AlignLeft;
	private boolean AutoFormatCaption = false;
	private boolean shadowEnable = false;
	private float shadowOffset;
	private float shadowAlpha;



	//------------------------------------------------------------------------------


	public CSELabel()
	{
		this("");
	}



	public CSELabel(String caption)
	{
		SetCaption(caption);
	}



	//------------------------------------------------------------------------------


	public void SetFont(CSEFont font, int size)
	{
		Font = font;
		FontSize = size;
	}



	//------------------------------------------------------------------------------


	public void SetCaption(String value)
	{
		Caption = value == null ? "" : value;
		UpdateCaption();
	}

	public void SetCaption(float value)
	{
		SetCaption(String.valueOf(value));
	}

	public void SetCaption(long value)
	{
		SetCaption(String.valueOf(value));
	}

	/**
	 * The caption as shown (formatted when auto-format is on).
	 */
	public String GetCaption()
	{
		return DrawnCaption;
	}



	/**
	 * With auto-format on, a caption that is a number is shown as SECore.FormatString(v, 2)
	 * ("1,234.50"); other captions are shown as they are. Off by default. It applies to the
	 * caption already set too.
	 */
	public void SetCaptionAutoFormat()
	{
		SetCaptionAutoFormat(true);
	}

	public void SetCaptionAutoFormat(boolean enable)
	{
		AutoFormatCaption = enable;
		UpdateCaption();
	}



	private void UpdateCaption()
	{
		DrawnCaption = Caption;

		if (AutoFormatCaption)
		{
			String s = Caption.trim();
			// Plain decimal numbers only (no "NaN", "Infinity" or "1f")
			if (s.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?"))
			{
				try
				{
					DrawnCaption = SECore.FormatString(Double.parseDouble(s), 2);
				}
				catch (NumberFormatException ex)
				{
					DrawnCaption = Caption;
				}
			}
		}
	}



	//------------------------------------------------------------------------------


	public void SetAlignment(int value)
	{
		Alignment = value;
	}



	/**
	 * The shadow is the caption in black, offset down and right, at alpha times the label's
	 * alpha.
	 */
	public void SetShadow(boolean enable, float offset, float alpha)
	{
		shadowEnable = enable;
		shadowOffset = offset;
		shadowAlpha = alpha;
	}



	//------------------------------------------------------------------------------


	@Override
	public void Draw()
	{
		if (Font == null || DrawnCaption.length() == 0)
			return;

		SetDrawPosition();

		float drawAlpha = Math.max(0.0f, Math.min(1.0f, GetDrawAlpha()));
		if (drawAlpha <= 0.0f)
			return;

		int w = GetWidth();
		int h = GetHeight();

		// The font is shared: set everything it uses, and no char callbacks.
		Font.SetOnCharDraw(null, null);
		Font.SetOnCharSetup(null, null);
		Font.SetFontSize(FontSize);
		Font.SetAlignment(Alignment);
		Font.SetText(DrawnCaption);

		// The shadow is drawn first, so the caption covers it.
		if (shadowEnable)
		{
			float a = Math.max(0.0f, Math.min(1.0f, shadowAlpha * drawAlpha));
			Font.SetColor((byte) 0, (byte) 0, (byte) 0, (byte) (a * 255));
			Font.SetBounds((int) shadowOffset, (int) shadowOffset, w, h);
			Font.Draw();
		}

		Font.SetColor((byte) (Clamp(red) * 255),
				(byte) (Clamp(green) * 255),
				(byte) (Clamp(blue) * 255),
				(byte) (drawAlpha * 255));
		Font.SetBounds(0, 0, w, h);
		Font.Draw();
	}



	private static float Clamp(float v)
	{
		return Math.max(0.0f, Math.min(1.0f, v));
	}

}
