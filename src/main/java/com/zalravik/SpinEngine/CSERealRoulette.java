package com.zalravik.SpinEngine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.zalravik.AztecInvaders.ItemSize;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

//------------------------------------------------------------------------------
/**
 * The roulette gamble. The game gives it no art: the table, the wheel and the texts are drawn
 * from plain shapes and the two fonts given by SetFont and SetBigFont.
 *
 * Gamble stakes the whole pending win on the bet the player taps: RED or BLACK pays double,
 * a single number 0-36 pays 36 times, 0 is green and loses a colour bet. A won bet multiplies
 * the win and the player may bet again or collect; a lost bet sets the win to 0 and the gamble
 * closes a moment after the wheel stops. COLLECT closes it at once. Closing runs the
 * SetOnDisableEvent event (the game then tiles the dialog away and disables this window).
 *
 * The outcome is settled into the FloatPtr, the won/lost counters and the history as the bet
 * is placed, so leaving the game while the wheel turns cannot keep the stake; the screen shows
 * the old win, hides the new number and runs SetOnSpinEnd only when the wheel stops.
 *
 * Areas, in window coordinates (the window sits at 0,0 of an 800x600 dialog, so once the
 * dialog has landed they are also the screen coordinates; x2 and y2 lie just outside):
 *   Wheel        (40, 30)-(187, 167)    ROULETTE_WIDTH x ROULETTE_HEIGHT, not tappable
 *   Last number  (215, 43)-(333, 154)   ROULETTE_CHIPS_WIDTH x ROULETTE_CHIPS_HEIGHT
 *   Texts        (360, 28)-(768, 160)   title, win, status
 *   Number 0     (40, 200)-(96, 380)    one cell over the three rows
 *   Numbers 1-36 cells 56 x 60 from (96, 200): number n in column (n-1)/3 and row
 *                2-(n-1)%3, so 3, 6 .. 36 form the top row and 1, 4 .. 34 the bottom;
 *                the last cell, 34, ends at (768, 380). See GetNumberRect.
 *   RED          (96, 400)-(306, 470)
 *   BLACK        (322, 400)-(532, 470)
 *   COLLECT      (588, 400)-(768, 470)
 *   History      HISTORY_SIZE cells of ROULETTE_HISTORY_WIDTH x ROULETTE_HISTORY_HEIGHT from
 *                (160, 528), one every 15 pixels, newest first
 */
public class CSERealRoulette extends CSEWindow
{
	/** Bets: 0..36 a number, then the colours. */
	private static final int BET_NONE = -1;
	private static final int BET_RED = 37;
	private static final int BET_BLACK = 38;

	/** States of the gamble. */
	private static final int STATE_CLOSED = 0;
	private static final int STATE_BETTING = 1;
	private static final int STATE_SPINNING = 2;
	private static final int STATE_LOST = 3;

	/** The wheel turns this many frames (2.5 s at 20 ms a frame). */
	private static final int SPIN_FRAMES = 125;
	/** A lost result stays on screen this many frames before the gamble closes. */
	private static final int LOST_FRAMES = 75;

	/** Number of results the history keeps (and shows). */
	public static final int HISTORY_SIZE = 40;

	/** Pockets of the wheel, clockwise. */
	private static final int[] WHEEL_ORDER = { 0, 32, 15, 19, 4, 21, 2, 25, 17, 34, 6, 27, 13,
		36, 11, 30, 8, 23, 10, 5, 24, 16, 33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28, 12, 35, 3, 26 };
	private static final int[] RED_NUMBERS = { 1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25,
		27, 30, 32, 34, 36 };

	// Table layout (window coordinates; see the class comment)
	private static final int TABLE_X = 40;
	private static final int TABLE_Y = 200;
	private static final int ZERO_WIDTH = 56;
	private static final int CELL_WIDTH = 56;
	private static final int CELL_HEIGHT = 60;
	private static final int HISTORY_X = 160;
	private static final int HISTORY_Y = 528;
	private static final int HISTORY_STEP = 15;

	private static final TRect WheelRect = new TRect(40, 30, 40 + ItemSize.ROULETTE_WIDTH,
			30 + ItemSize.ROULETTE_HEIGHT);
	private static final TRect ResultRect = new TRect(215, 43, 215 + ItemSize.ROULETTE_CHIPS_WIDTH,
			43 + ItemSize.ROULETTE_CHIPS_HEIGHT);
	public static final TRect RedRect = new TRect(96, 400, 306, 470);
	public static final TRect BlackRect = new TRect(322, 400, 532, 470);
	public static final TRect CollectRect = new TRect(588, 400, 768, 470);

	private SECore.FloatPtr Winnings = null;
	private SECore.LongPtr WonCounter = null;
	private SECore.LongPtr LostCounter = null;
	private SECore.CSEEvent OnSpinEnd = null;
	private SECore.CSEEvent OnDisableEvent = null;
	private CSEFont Font = null;
	private CSEFont BigFont = null;

	private int State = STATE_CLOSED;
	private int Bet = BET_NONE;
	private int LastNumber = -1;
	private boolean LastWon = false;
	/** Newest first; HistoryCount of them are valid. */
	private int[] History = new int[HISTORY_SIZE];
	private int HistoryCount = 0;
	/** The win shown on the table (the FloatPtr is settled before the wheel stops). */
	private float ShownWin = 0;
	private String Status = "";
	private int Frame = 0;

	// Wheel animation (radians; y grows downwards, so a growing angle turns clockwise)
	private float WheelAngle = 0;
	private float WheelStart = 0;
	private float WheelSpin = 0;
	private float BallAngle = (float) (-Math.PI / 2);
	private float BallEnd = 0;
	private float BallSpin = 0;
	private float BallRadius = 60;



	//------------------------------------------------------------------------------


	/**
	 * Opens the gamble on the pending win. The FloatPtr is kept and its value updated by each
	 * result.
	 */
	public void Gamble(SECore.FloatPtr winnings)
	{
		Winnings = winnings;
		ShownWin = winnings.value;
		Bet = BET_NONE;
		Frame = 0;
		State = STATE_BETTING;
		Status = "PLACE YOUR BET";
		Enable();
	}



	//------------------------------------------------------------------------------


	/** The number the last spin stopped on (-1 before any). */
	public int GetLastNumber()
	{
		return LastNumber;
	}



	//------------------------------------------------------------------------------


	/** Red, black or green (0) for a number 0..36. */
	private static boolean IsRed(int n)
	{
		for (int r : RED_NUMBERS)
		{
			if (r == n)
				return true;
		}
		return false;
	}



	//------------------------------------------------------------------------------


	/** The cell of number n (0..36) on the table, in window coordinates. */
	public static TRect GetNumberRect(int n)
	{
		if (n == 0)
			return new TRect(TABLE_X, TABLE_Y, TABLE_X + ZERO_WIDTH, TABLE_Y + 3 * CELL_HEIGHT);
		int column = (n - 1) / 3;
		int row = 2 - (n - 1) % 3;
		int x = TABLE_X + ZERO_WIDTH + column * CELL_WIDTH;
		int y = TABLE_Y + row * CELL_HEIGHT;
		return new TRect(x, y, x + CELL_WIDTH, y + CELL_HEIGHT);
	}



	//------------------------------------------------------------------------------


	private static TRect GetBetRect(int bet)
	{
		if (bet == BET_RED)
			return RedRect;
		if (bet == BET_BLACK)
			return BlackRect;
		return GetNumberRect(bet);
	}



	//------------------------------------------------------------------------------


	/** The bet under a point, or BET_NONE. */
	private static int BetAt(TPoint p)
	{
		if (RedRect.Contains(p))
			return BET_RED;
		if (BlackRect.Contains(p))
			return BET_BLACK;
		for (int n = 0; n <= 36; n++)
		{
			if (GetNumberRect(n).Contains(p))
				return n;
		}
		return BET_NONE;
	}



	//------------------------------------------------------------------------------


	@Override
	public boolean OnMouseDown(TPoint local)
	{
		if (CollectRect.Contains(local))
		{
			if (State == STATE_BETTING)
				Close();
			return true;
		}

		int bet = BetAt(local);
		if (bet == BET_NONE)
			return false;

		if (State == STATE_BETTING && Winnings.value > 0)
			Spin(bet);
		return true;
	}



	//------------------------------------------------------------------------------


	/**
	 * Stakes the whole win on bet and starts the wheel. The result is drawn now and settled at
	 * once; the screen reveals it when the wheel stops.
	 */
	private void Spin(int bet)
	{
		Bet = bet;
		ShownWin = Winnings.value;

		int number = (int) SECore.RANDOM(37.0f);

		boolean won;
		float multiplier;
		if (bet == BET_RED)
		{
			won = IsRed(number);
			multiplier = 2;
		}
		else if (bet == BET_BLACK)
		{
			won = number != 0 && !IsRed(number);
			multiplier = 2;
		}
		else
		{
			won = number == bet;
			multiplier = 36;
		}

		LastWon = won;
		Winnings.value = won ? Winnings.value * multiplier : 0;
		if (won)
			WonCounter.value++;
		else
			LostCounter.value++;

		LastNumber = number;
		AddToHistory(number);

		// The wheel turns one and a half times clockwise; the ball runs four times the other
		// way and ends in the pocket of the number.
		int pocket = 0;
		for (int i = 0; i < WHEEL_ORDER.length; i++)
		{
			if (WHEEL_ORDER[i] == number)
				pocket = i;
		}
		float twoPi = (float) (2 * Math.PI);
		WheelStart = WheelAngle % twoPi;
		WheelSpin = twoPi * 1.5f;
		BallEnd = WheelStart + WheelSpin + pocket * twoPi / WHEEL_ORDER.length;
		BallSpin = twoPi * 4;

		Frame = 0;
		State = STATE_SPINNING;
		Status = "NO MORE BETS";
	}



	//------------------------------------------------------------------------------


	private void AddToHistory(int number)
	{
		for (int i = HISTORY_SIZE - 1; i > 0; i--)
			History[i] = History[i - 1];
		History[0] = number;
		HistoryCount = Math.min(HISTORY_SIZE, HistoryCount + 1);
	}



	//------------------------------------------------------------------------------


	/** The wheel stops: show the result, then tell the game. */
	private void SpinEnded()
	{
		ShownWin = Winnings.value;
		Frame = 0;

		if (LastWon)
		{
			State = STATE_BETTING;
			Status = "YOU WIN! BET AGAIN OR COLLECT";
		}
		else
		{
			State = STATE_LOST;
			Status = "YOU LOSE";
		}

		OnSpinEnd.Process();
	}



	//------------------------------------------------------------------------------


	/** Ends the gamble: the game's disable event takes the dialog away. */
	private void Close()
	{
		State = STATE_CLOSED;
		OnDisableEvent.Process();
	}



	//------------------------------------------------------------------------------


	@Override
	public boolean OnTaskAnimate()
	{
		super.OnTaskAnimate();

		if (State == STATE_SPINNING)
		{
			Frame++;
			float t = Math.min(1.0f, (float) Frame / SPIN_FRAMES);
			float left = (1 - t) * (1 - t) * (1 - t);
			float eased = 1 - left;

			WheelAngle = WheelStart + WheelSpin * eased;
			BallAngle = BallEnd + BallSpin * left;

			// The ball runs on the outer track and drops into the pockets towards the end.
			float drop = Math.max(0, Math.min(1, (t - 0.6f) / 0.3f));
			BallRadius = 60 - drop * 9;

			if (Frame >= SPIN_FRAMES)
				SpinEnded();
		}
		else if (State == STATE_LOST)
		{
			Frame++;
			if (Frame >= LOST_FRAMES)
				Close();
		}

		return true;
	}



	//------------------------------------------------------------------------------


	@Override
	public void Draw()
	{
		SetDrawPosition();
		float a = GetDrawAlpha();
		boolean spinning = State == STATE_SPINNING;

		// Felt and frame
		SECoreRendering.FillRect(0, 0, GetWidth(), GetHeight(), a, 0.0f, 0.32f, 0.14f);
		SECoreRendering.DrawRect(8, 8, GetWidth() - 16, GetHeight() - 16, 4, a, 0.85f, 0.65f, 0.15f);

		DrawWheel(a);

		// Last number
		TRect r = ResultRect;
		SECoreRendering.FillRect(r.x1, r.y1, r.GetWidth(), r.GetHeight(), a, 0.05f, 0.05f, 0.05f);
		if (!spinning && LastNumber >= 0)
		{
			FillNumberColor(r, LastNumber, a);
			DrawText(BigFont, String.valueOf(LastNumber), r, 64, a, 1, 1, 1);
		}
		SECoreRendering.DrawRect(r.x1, r.y1, r.GetWidth(), r.GetHeight(), 3, a, 0.85f, 0.65f, 0.15f);

		// Texts
		DrawText(BigFont, "ROULETTE", new TRect(360, 28, 768, 68), 36, a, 0.95f, 0.8f, 0.2f);
		DrawText(Font, "WIN: " + SECore.FormatString(ShownWin, 2), new TRect(360, 74, 768, 110),
				28, a, 1, 1, 1);
		DrawText(Font, Status, new TRect(360, 118, 768, 156), 20, a, 1, 1, 0.6f);

		// Numbers
		for (int n = 0; n <= 36; n++)
		{
			r = GetNumberRect(n);
			FillNumberColor(r, n, a);
			SECoreRendering.DrawRect(r.x1, r.y1, r.GetWidth(), r.GetHeight(), 2, a, 1, 1, 1);
			DrawText(Font, String.valueOf(n), r, 24, a, 1, 1, 1);
		}

		// Colours and collect
		SECoreRendering.FillRect(RedRect.x1, RedRect.y1, RedRect.GetWidth(), RedRect.GetHeight(),
				a, 0.75f, 0.05f, 0.05f);
		SECoreRendering.DrawRect(RedRect.x1, RedRect.y1, RedRect.GetWidth(), RedRect.GetHeight(),
				2, a, 1, 1, 1);
		DrawText(Font, "RED", RedRect, 30, a, 1, 1, 1);

		SECoreRendering.FillRect(BlackRect.x1, BlackRect.y1, BlackRect.GetWidth(), BlackRect.GetHeight(),
				a, 0.08f, 0.08f, 0.08f);
		SECoreRendering.DrawRect(BlackRect.x1, BlackRect.y1, BlackRect.GetWidth(), BlackRect.GetHeight(),
				2, a, 1, 1, 1);
		DrawText(Font, "BLACK", BlackRect, 30, a, 1, 1, 1);

		float collectAlpha = State == STATE_BETTING ? a : a * 0.4f;
		SECoreRendering.FillRect(CollectRect.x1, CollectRect.y1, CollectRect.GetWidth(),
				CollectRect.GetHeight(), collectAlpha, 0.85f, 0.65f, 0.15f);
		SECoreRendering.DrawRect(CollectRect.x1, CollectRect.y1, CollectRect.GetWidth(),
				CollectRect.GetHeight(), 2, collectAlpha, 1, 1, 1);
		DrawText(Font, "COLLECT", CollectRect, 30, collectAlpha, 0.1f, 0.05f, 0);

		// The winning number, then the chip on the bet
		if (!spinning && LastNumber >= 0 && Bet != BET_NONE)
		{
			r = GetNumberRect(LastNumber);
			SECoreRendering.DrawRect(r.x1 + 2, r.y1 + 2, r.GetWidth() - 4, r.GetHeight() - 4, 4,
					a, 1, 0.9f, 0.1f);
		}
		if (Bet != BET_NONE)
		{
			r = GetBetRect(Bet);
			float cx = r.x2 - 11;
			float cy = r.y1 + 11;
			SECoreRendering.FillCircle(cx, cy, 8, a, 0.1f, 0.1f, 0.1f);
			SECoreRendering.FillCircle(cx, cy, 7, a, 0.95f, 0.8f, 0.2f);
			SECoreRendering.FillCircle(cx, cy, 4, a, 0.2f, 0.35f, 0.8f);
		}

		// History, newest first; the number still on the turning wheel is hidden.
		DrawText(Font, "LAST", new TRect(40, 518, 150, 552), 20, a, 1, 1, 1);
		int first = spinning ? 1 : 0;
		for (int i = 0; i < HISTORY_SIZE; i++)
		{
			TRect cell = new TRect(HISTORY_X + i * HISTORY_STEP, HISTORY_Y,
					HISTORY_X + i * HISTORY_STEP + ItemSize.ROULETTE_HISTORY_WIDTH,
					HISTORY_Y + ItemSize.ROULETTE_HISTORY_HEIGHT);
			int index = i + first;
			if (index < HistoryCount)
			{
				FillNumberColor(cell, History[index], a);
				DrawText(Font, String.valueOf(History[index]), cell, 9, a, 1, 1, 1);
			}
			else
			{
				SECoreRendering.FillRect(cell.x1, cell.y1, cell.GetWidth(), cell.GetHeight(), a * 0.5f,
						0, 0.2f, 0.08f);
			}
			SECoreRendering.DrawRect(cell.x1, cell.y1, cell.GetWidth(), cell.GetHeight(), 1, a * 0.7f,
					1, 1, 1);
		}
	}



	//------------------------------------------------------------------------------


	private void DrawWheel(float a)
	{
		float cx = WheelRect.x1 + WheelRect.GetWidth() / 2.0f;
		float cy = WheelRect.y1 + WheelRect.GetHeight() / 2.0f;
		float step = (float) (2 * Math.PI / WHEEL_ORDER.length);

		SECoreRendering.FillCircle(cx, cy, 68, a, 0.85f, 0.65f, 0.15f);
		SECoreRendering.FillCircle(cx, cy, 65, a, 0.35f, 0.18f, 0.06f);
		SECoreRendering.FillCircle(cx, cy, 56, a, 0.1f, 0.06f, 0.02f);

		for (int i = 0; i < WHEEL_ORDER.length; i++)
		{
			int n = WHEEL_ORDER[i];
			double angle = WheelAngle + i * step;
			float px = cx + (float) Math.cos(angle) * 51;
			float py = cy + (float) Math.sin(angle) * 51;
			if (n == 0)
				SECoreRendering.FillCircle(px, py, 4.5f, a, 0.0f, 0.6f, 0.2f);
			else if (IsRed(n))
				SECoreRendering.FillCircle(px, py, 4.5f, a, 0.8f, 0.05f, 0.05f);
			else
				SECoreRendering.FillCircle(px, py, 4.5f, a, 0.0f, 0.0f, 0.0f);
		}

		SECoreRendering.FillCircle(cx, cy, 42, a, 0.45f, 0.28f, 0.1f);
		SECoreRendering.FillCircle(cx, cy, 12, a, 0.85f, 0.65f, 0.15f);

		float bx = cx + (float) Math.cos(BallAngle) * BallRadius;
		float by = cy + (float) Math.sin(BallAngle) * BallRadius;
		SECoreRendering.FillCircle(bx, by, 4, a, 1, 1, 1);
	}



	//------------------------------------------------------------------------------


	private static void FillNumberColor(TRect r, int n, float a)
	{
		if (n == 0)
			SECoreRendering.FillRect(r.x1, r.y1, r.GetWidth(), r.GetHeight(), a, 0.0f, 0.55f, 0.2f);
		else if (IsRed(n))
			SECoreRendering.FillRect(r.x1, r.y1, r.GetWidth(), r.GetHeight(), a, 0.75f, 0.05f, 0.05f);
		else
			SECoreRendering.FillRect(r.x1, r.y1, r.GetWidth(), r.GetHeight(), a, 0.08f, 0.08f, 0.08f);
	}



	//------------------------------------------------------------------------------


	/** Centres text in a box (window coordinates, after SetDrawPosition). */
	private static void DrawText(CSEFont font, String text, TRect box, int size, float a,
			float r, float g, float b)
	{
		font.SetOnCharDraw(null, null);
		font.SetOnCharSetup(null, null);
		font.SetFontSize(size);
		font.SetColor((byte) (int) (r * 255), (byte) (int) (g * 255), (byte) (int) (b * 255),
				(byte) (int) (a * 255));
		font.SetAlignment(CSEFont.Text_AlignCenter);
		font.SetBounds(box.x1, box.y1, box.GetWidth(), box.GetHeight());
		font.SetText(text);
		font.Draw();
	}



	//------------------------------------------------------------------------------


	/**
	 * Writes the history: an int count (0..HISTORY_SIZE), then that many ints (0..36), newest
	 * first (DataOutputStream, big-endian).
	 */
	public void SaveResultsToFile(DataOutputStream f) throws IOException
	{
		f.writeInt(HistoryCount);
		for (int i = 0; i < HistoryCount; i++)
			f.writeInt(History[i]);
	}



	//------------------------------------------------------------------------------


	/**
	 * Reads what SaveResultsToFile wrote. True when a valid history was read; otherwise the
	 * history is left as it was.
	 */
	public boolean LoadResultsFromFile(DataInputStream f)
	{
		try
		{
			int count = f.readInt();
			if (count < 0 || count > HISTORY_SIZE)
				return false;

			int[] numbers = new int[HISTORY_SIZE];
			for (int i = 0; i < count; i++)
			{
				numbers[i] = f.readInt();
				if (numbers[i] < 0 || numbers[i] > 36)
					return false;
			}

			History = numbers;
			HistoryCount = count;
			LastNumber = count > 0 ? History[0] : -1;
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}



	//------------------------------------------------------------------------------


	public void SetWinTrackingVariables(SECore.LongPtr won, SECore.LongPtr lost)
	{
		WonCounter = won;
		LostCounter = lost;
	}

	public void SetOnSpinEnd(SECore.CSEEvent value)
	{
		OnSpinEnd = value;
	}

	public void SetOnDisableEvent(SECore.CSEEvent value)
	{
		OnDisableEvent = value;
	}

	public void SetFont(CSEFont value)
	{
		Font = value;
	}

	public void SetBigFont(CSEFont value)
	{
		BigFont = value;
	}

}
