/*
 * Animated numeric counter window that keeps its current and target values as whole hundredths
 * and, on each animation tick, steps the current value toward the target, rebuilding its caption
 * whenever the shown value changes. Draw renders the caption through a CSEFont, optionally over a
 * drop shadow. In non-adaptive mode, FormatCaption rewrites the caption so each digit is followed
 * by its successor digit. The static font callbacks then use the Ticker, Remainder and Neighbour
 * tables to stack each pair and slide it vertically, clipped to the counter's bounds, giving a
 * rolling-drum effect. The callbacks reach the counter through the font's extra pointer argument.
 */
package com.zalravik.SpinEngine;

//------------------------------------------------------------------------------
public class CSECounter extends CSEWindow
{
	/**
	 * These callback objects keep no state of their own; each call gets its counter through the
	 * pointer argument, so one pair serves every counter.
	 */
	private static onCharSetupCallback onCharSetup = new onCharSetupCallback();
	private static onCharDrawCallback onCharDraw = new onCharDrawCallback();

	/**
	 * Indexed by caption character position and filled by FormatCaption; the draw callback also
	 * reads the entry after each character.
	 */
	public boolean[] Ticker = new boolean[128]; // Is char ticking?
	public short[] Remainder = new short[128]; // Digit position of the char, counted from the left
	public char[] Neighbour = new char[128]; // Neighbour char (its metrics are used while ticking)

	/**
	 * Last value SetCaption formatted; -1.0 forces the next call to rebuild the caption.
	 */
	private double storedValue = -1.0;

	/**
	 * Both values are whole hundredths, so 12.34 is stored as 1234.
	 */
	private long CurrentValue;
	private long TargetValue;
	private SECore.CSEEvent OnTargetChanged = null;
	private String Caption;
	private byte FontSize = 0;
	/**
	 * Count of digit positions found by the last non-adaptive FormatCaption; OnCharDraw uses it to
	 * pick each digit's place value.
	 */
	public short Length = 0;
	private CSEFont Font;
	private boolean AutoFormatCaption = true;
	private float incMultiplier;
	private float Speed;
	private boolean Adaptive;
	private int RollDirection;
	private int Alignment;
	private SECore.CSEEvent OnTargetReached;
	private boolean shadowEnable;
	private float shadowOffset;
	private float shadowAlpha;



	public static class CounterRoll
	{
		/**
		 * OnCharDraw multiplies this by a character's height, so the sign picks which way digits
		 * slide.
		 */
		public static int kRollUp = 1;
		public static int kRollDown = -1;
	}



	//------------------------------------------------------------------------------


	private static class onCharSetupCallback implements CSEFont.CSECharSetupCallback {
		public void Process(CSEFont.CSEChar charInfo,
				int width, int charIndex, CSEFont fontPtr, Object ptr) {
			CSECounter.OnCharSetup(charInfo, width, charIndex, fontPtr, ptr);
		}
	}



	/**
	 * Zeroes the advance of each ticking character, so the appended successor digits add no width
	 * and the caption lays out at the width of the plain number.
	 */
	private static void OnCharSetup(CSEFont.CSEChar charInfo,
			int width, int charIndex, CSEFont fontPtr, Object ptr) {
		CSECounter thisPtr = (CSECounter) ptr;

		if (thisPtr.Ticker[charIndex])
		{
			charInfo.moveX = 0;
		}
	}



	//------------------------------------------------------------------------------


	private static class onCharDrawCallback implements CSEFont.CSECharDrawCallback {
		public void Process(CSEFont.CSEChar charInfo, float x, float y,
				int charIndex, CSEFont fontPtr, Object ptr) {
			CSECounter.OnCharDraw(charInfo, x, y, charIndex, fontPtr, ptr);
		}
	}



	/**
	 * A ticking successor digit is shifted left by the advance of the digit it follows so it
	 * overlaps that digit, then moved vertically: past the threshold it slides in toward its
	 * place, otherwise it waits two motion steps away. A digit whose next character ticks slides
	 * out the opposite way. Both use the fraction of the counter value below that digit's place.
	 */
	private static void OnCharDraw(CSEFont.CSEChar charInfo, float x, float y,
			int charIndex, CSEFont fontPtr, Object ptr) {
		CSECounter thisPtr = (CSECounter) ptr;

		float fraction;

		if (thisPtr.Ticker[charIndex])
		{
			// Read the neighbour char and set this char's move to zero
			CSEFont.CSEChar prevCharInfo = fontPtr.GetCharInfo(thisPtr.Neighbour[charIndex]);
			charInfo.moveX = 0;

			// Read the fraction
			int value = (int) Math.pow(10, thisPtr.Length - thisPtr.Remainder[charIndex]);
			// With Length 5 and the leftmost digit at Remainder 1, value is 10000, so a counter of
			// 12345 hundredths gives 2345 / 10000 = 0.2345.
			fraction = (float) (thisPtr.GetUIntValue() % value) / value;

			// Threshold after which the digit rolls: 0.7, 0.97, 0.997, ...
			String tick_limit = "7";
			// Adds a leading 9 for each power of ten beyond 10^4: an exponent of 4 or less gives
			// 0.7, 5 gives 0.97 and 6 gives 0.997, so higher digits roll only in the last stretch
			// before they change.
			for(int i=4;i<thisPtr.Length-thisPtr.Remainder[charIndex];++i)
				tick_limit = "9" + tick_limit;
			float limit = Float.parseFloat("0." + tick_limit);
			
			float baseY = charInfo.yOffset;
			float motionY = thisPtr.RollDirection * prevCharInfo.h;


			// Past the threshold the char rolls in
			if (fraction > limit)
			{
				// fix the fraction
				fraction -= limit;
				// Rescales the part above the limit to 0..1 and inverts it: with limit 0.7 and
				// fraction 0.85, (0.85 - 0.7) / 0.3 = 0.5, then 1 - 0.5 = 0.5, so the incoming
				// digit sits half a height from its place.
				float max = 1f - limit;
				fraction /= max;

				fraction = 1 - fraction;
			}
			else
			{
				// Two motion steps away lies outside the clipped area, so the successor stays
				// hidden until the roll starts.
				fraction = 2;
			}

			// Do the slideup
			charInfo.yOffset = baseY + (fraction * motionY);

			// Pulls the successor back by the preceding digit's advance so the two overlap.
			charInfo.xOffset -= prevCharInfo.moveX;
		}

		// The digit before a ticking successor shares its Remainder, so the same fraction and
		// limit apply and the two move in step.
		if (thisPtr.Ticker[charIndex + 1])
		{
			// Read the fraction
			int value = (int) Math.pow(10, thisPtr.Length - thisPtr.Remainder[charIndex]);

			fraction = (float) (thisPtr.GetUIntValue() % value) / value;

			// Threshold after which the digit rolls: 0.7, 0.97, 0.997, ...
			String tick_limit = "7";
			for(int i=4;i<thisPtr.Length-thisPtr.Remainder[charIndex];++i)
				tick_limit = "9" + tick_limit;
			float limit = Float.parseFloat("0." + tick_limit);

			float baseY = charInfo.yOffset;
			float motionY = thisPtr.RollDirection * charInfo.h;


			// Past the threshold the char rolls out
			if (fraction > limit)
			{
				// Fix the fraction
				fraction -= limit;
				float max = 1f - limit;
				fraction /= max;
			}
			else
			{
				// Below the limit the outgoing digit stays in place.
				fraction = 0;
			}

			// Do the slideup
			charInfo.yOffset = (baseY - (fraction * motionY));

			return;
		}
	}





	//------------------------------------------------------------------------------


	public CSECounter(boolean _Adaptive)
	{
		// storedValue starts at -1, so this call builds the initial caption.
		SetCurrentValue(0);
		incMultiplier = 1.0f;
		Speed = 5.0f;
		Adaptive = _Adaptive;
		SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		RollDirection = CounterRoll.kRollUp;
		Alignment = CSEFont.Text_AlignCenter;
		OnTargetReached = null;
		shadowEnable = false;
	}



	public CSECounter()
	{
		this(false);
	}



	//------------------------------------------------------------------------------


	private void SetCaption(double value)
	{
		// Skips reformatting when the value matches the one from the last call.
		if( value != storedValue )
		{
			storedValue = value;
			if (AutoFormatCaption)
			{
				Caption = SECore.FormatString(value, 2);
			}
			else
			{
				// Java's default double text, such as 12.5, or 1.0E7 for ten million.
				Caption = String.valueOf(value);
			}
		}
	}







	//------------------------------------------------------------------------------


	public void SetCurrentValue(double value)
	{
		// Sets current and target together, so no animation follows. The value rounds to the
		// nearest hundredth, as in SetTargetValue: 1.1 (110.00000000000001 hundredths in binary)
		// stays 110. OnTargetChanged fires only if the value changed.
		long oldValue = CurrentValue;

		long newValue = Math.round(value * 100.0);

		TargetValue = newValue;

		CurrentValue = newValue;

		SetCaption(CurrentValue * 0.01);

		if (OnTargetChanged != null && oldValue != CurrentValue)
			OnTargetChanged.Process();
	}







	//------------------------------------------------------------------------------


	public float GetCurrentValue()
	{
		// Float division keeps about seven significant digits, so beyond 167772.16 the hundredths
		// are no longer exact.
		return CurrentValue / 100.0f;
	}

	public float GetTargetValue()
	{
		return TargetValue / 100.0f;
	}







	//------------------------------------------------------------------------------


	@Override
	public boolean OnTaskAnimate()
	{
		long speed;

		// Positive while counting up, negative while counting down.
		long WinRemaining = TargetValue - CurrentValue;



		if (Adaptive)
		{
			// Tiers are in hundredths. WinRemaining > TargetValue - 100 reduces to CurrentValue <
			// 100, giving a base step of 1 below 1.00. Otherwise, more than 2000.00 left gives
			// 1000, more than 500.00 gives 50, more than 200.00 gives 20, and anything else gives
			// 5. Counting down makes WinRemaining negative, so only the first tier or 5 can apply.
			if (WinRemaining > TargetValue - 100) {speed = 1; } else if (WinRemaining > 2000 * 100) { speed = 1000; } else if (WinRemaining > 500 * 100) { speed = 50;  } else if (WinRemaining > 200 * 100) { speed = 20;  } else if (WinRemaining > 50 * 100) { speed = 5;  } else if (WinRemaining > 5 * 100) {  speed = 5;  } else if (WinRemaining > 1 * 100) {  speed = 5;  } else { speed = 5; }

			
			// The float factor truncates toward zero before multiplying; with multiplier 1 and the
			// default Speed 5 it is (long)(1.4 * FRAME_DELAY), and a factor under 1 gives a step
			// of 0.
			speed *= (long) (incMultiplier * 7.0f * SECore.FRAME_DELAY / Speed);
		}
		else
		{
			speed = (long) (incMultiplier * 7.0f * SECore.FRAME_DELAY / Speed);
		}


		if (CurrentValue < TargetValue)
		{
			// The clamp stops the step from overshooting; OnTargetReached fires only on the frame
			// the value arrives, not while it already sits at the target.
			CurrentValue = Math.min(TargetValue, CurrentValue + speed);

			if (CurrentValue == TargetValue)
			{
				if (OnTargetReached != null)
					OnTargetReached.Process();
			}
		}
		else if (CurrentValue > TargetValue)
		{
			CurrentValue = Math.max(TargetValue, CurrentValue - speed);

			if (CurrentValue == TargetValue)
			{
				if (OnTargetReached != null)
					OnTargetReached.Process();
			}
		}

		SetCaption(CurrentValue / 100.0);

		return true;
	}







	//------------------------------------------------------------------------------


	@Override
	public void Draw()
	{
		SECoreRendering.ChangeBlendMode();

		SetDrawPosition();

		// Clips drawing to the counter
		if (!Adaptive)
			SECoreRendering.PushDrawArea(UpdatedBounds);

		if (Font != null)
		{
			UpdateBounds();



			if (!Adaptive)
			{
				// The callbacks receive this counter as their pointer; adaptive mode clears them
				// so the font draws the caption plainly.
				Font.SetOnCharDraw(onCharDraw, this);
				Font.SetOnCharSetup(onCharSetup, this);
			}
			else
			{
				Font.SetOnCharDraw(null, null);
				Font.SetOnCharSetup(null, null);
			}

			Font.SetText(null);
			Font.SetAlignment(Alignment);
			Font.SetFontSize(FontSize);
			Font.SetText(Caption);


			if (shadowEnable)
			{
				// Shadow pass: black, with opacity scaled by both shadowAlpha and the window
				// alpha, drawn at the shadow offset before the main text so the text covers it.
				Font.SetColor((byte) 0,
						(byte) 0,
						(byte) 0,
						(byte) (shadowAlpha * alpha * 255));

				Font.SetBounds((int) shadowOffset, (int) shadowOffset,
						UpdatedBounds.GetWidth(),
						UpdatedBounds.GetHeight());

				Font.Draw();
			}

			Font.SetColor((byte) (red * 255),
					(byte) (green * 255),
					(byte) (blue * 255),
					(byte) (alpha * 255));



			Font.SetBounds(0, 0, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight());
			Font.Draw();

			// Removing the hooks after both passes keeps the font from calling back into this
			// counter during other drawing.
			Font.SetOnCharDraw(null, null);
			Font.SetOnCharSetup(null, null);
		}


		if (!Adaptive)
			SECoreRendering.PopDrawArea();

	}


	//------------------------------------------------------------------------------


	public void  FormatCaption()
	{
		char c;
		char d;
		short id;
		short rem;

		int currLength;

		// Reformats the current caption to two decimals; adaptive mode keeps that result
		// unchanged.
		String auxCaption = SECore.FormatString(Caption, 2);


		if (!Adaptive)
		{
			Caption = "";


			id = 0;
			rem = 1;

			currLength = auxCaption.length();

			boolean firstNumber = true;

			// Each digit c is written as c followed by its successor, so 3 becomes 34 and 9
			// becomes 90, with the successor marked as ticking; other characters are copied once
			// and never tick.
			for (int i = 0; i < currLength; ++i)
			{
				c = auxCaption.charAt(i);

				if (c >= '0' && c < ':')
				{
					if (firstNumber)
					{
						// First digit is 9
						if (c == '9' && incMultiplier == 1.0f)
						{
							// A leading 9 gets an extra 0 and a ticking 1 in front, so a roll from
							// 9 to 10 has a digit to roll into; only multiplier 1 allows this. The
							// pair takes Remainder 1 and counts as a digit position.
							Caption += '0';

							Ticker[id] = false;
							Remainder[id] = rem;
							Neighbour[id] = '1';

							++id;

							Caption += '1';

							Ticker[id] = true;
							Remainder[id] = rem;
							Neighbour[id] = '0';

							++rem;
							++id;
						}

						firstNumber = false;
					}

					Caption += c;

					Ticker[id] = false;
					Remainder[id] = rem;

					++id;

					// Successor wraps around: '9' gives '0'.
					d = (char) ((c - '0' + 1) % 10 + '0');

					Caption += d;

					Ticker[id] = true;
					Remainder[id] = rem;
					Neighbour[id] = c;

					// Caption.charAt(id) is the successor just appended, since id is the caption
					// length minus one here, so each digit's neighbour is its successor.
					Neighbour[id - 1] = Caption.charAt(id);

					++rem;

					++id;
				}
				else
				{
					Caption += c;

					Ticker[id] = false;
					Remainder[id] = rem;
					Neighbour[id] = c;

					++id;
				}
			}

			// For a caption whose digits are 9, 5, 0, the leading pair, 9, 5 and 0 take Remainder
			// 1 to 4, so Length is 4.
			Length = (short) (rem - 1);
		}
		else
		{
			Caption = auxCaption;
		}
	}


	//------------------------------------------------------------------------------


	public void SetAutoFormatCaption(boolean enable)
	{
		AutoFormatCaption = enable;
		// Resets the cached value so the next SetCaption rebuilds the caption in the new mode,
		// even if the value is unchanged.
		storedValue = -1.0;
		
	}


	//------------------------------------------------------------------------------


	public void SetTargetValue(double value)
	{
		SetTargetValue(value, 1.0f);
	}


	//------------------------------------------------------------------------------


	public void SetTargetValue(double value, float multiplier)
	{
		long oldValue = TargetValue;

		// Like SetCurrentValue, this rounds to the nearest hundredth: 1.234 becomes 123.
		TargetValue = Math.round(100.0 * value);

		// The multiplier scales the step in OnTaskAnimate; when it is not 1, FormatCaption adds no
		// leading digit before a 9.
		incMultiplier = multiplier;

		// Fires only on a change in whole hundredths, so setting 1.231 after 1.23 raises nothing.
		if (OnTargetChanged != null && oldValue != TargetValue)
			OnTargetChanged.Process();
	}


	//------------------------------------------------------------------------------


	public int GetUIntValue()
	{
		// Returns hundredths, the scale OnCharDraw computes its fractions in.
		return (int) CurrentValue;
	}


	//------------------------------------------------------------------------------


	public void SetShadow(boolean enable, float offset, float alpha)
	{
		shadowEnable = enable;
		shadowOffset = offset;
		shadowAlpha = alpha;
	}


	//------------------------------------------------------------------------------


	public void SetFont(CSEFont value)
	{
		Font = value;
	}

	public void SetFontSize(int value)
	{
		FontSize = (byte) value;
	}

	public void SetSpeed(float value)
	{
		Speed = value;
	}

	public void SetAlignment(int value)
	{
		Alignment = value;
	}

	public void SetAdaptive(boolean value)
	{
		Adaptive = value;
	}

	public void SetRollDirection(int value)
	{
		RollDirection = value;
	}

	public void SetOnTargetReached(SECore.CSEEvent value)
	{
		OnTargetReached = value;
	}

	public void SetOnTargetChanged(SECore.CSEEvent value)
	{
		OnTargetChanged = value;
	}

	public CSEFont GetFont()
	{
		return Font;
	}

	public byte GetFontSize()
	{
		return FontSize;
	}

	public float GetSpeed()
	{
		return Speed;
	}

	public int GetAlignment()
	{
		return Alignment;
	}

	public boolean GetAdaptive()
	{
		return Adaptive;
	}

	public int GetRollDirection()
	{
		return RollDirection;
	}

	public SECore.CSEEvent GetOnTargetReached()
	{
		return OnTargetReached;
	}

	public SECore.CSEEvent GetOnTargetChanged()
	{
		return OnTargetChanged;
	}

}
