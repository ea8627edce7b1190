package com.zalravik.SpinEngine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zalravik.AztecInvaders.ItemSize;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

//------------------------------------------------------------------------------
/**
 * The card double-up gamble. Gamble() stakes the pending win; the player taps red or black (a
 * right guess doubles the win) or a suit (four times), a card is drawn at random and turned. A
 * wrong guess sets the win to 0 and closes the gamble; after a right guess the player may go on
 * or collect. The window covers the whole 800x600 dialog; all places are relative to it.
 */
public class CSEDouble extends CSEWindow
{
	/**
	 * Suits, in the order of the SetTurn…Image setters and of the frames of the history image.
	 * Hearts and diamonds are red, clubs and spades black.
	 */
	private static final int SUIT_HEARTS = 0;
	private static final int SUIT_DIAMONDS = 1;
	private static final int SUIT_CLUBS = 2;
	private static final int SUIT_SPADES = 3;

	/**
	 * The tap areas: red, black, the four suits (CHOICE_SUIT + suit), collect.
	 */
	private static final int CHOICE_RED = 0;
	private static final int CHOICE_BLACK = 1;
	private static final int CHOICE_SUIT = 2;
	private static final int CHOICE_COLLECT = 6;
	private static final int CHOICES = 7;

	private static final int STATE_WAITING = 0;	// waiting for a choice or a collect
	private static final int STATE_TURNING = 1;	// the drawn card turns
	private static final int STATE_LOST = 2;	// the losing card shows before closing
	private static final int STATE_CLOSED = 3;	// closed: OnDisableEvent has run

	private static final int TURN_FRAMES = 20;	// 400 ms
	private static final int LOST_FRAMES = 75;	// 1.5 s
	private static final int HISTORY_MAX = 32;
	private static final int AREA_GAP = 10;
	private static final int EXIT_DEFAULT_HEIGHT = 50;

	private static final String[] SUIT_GLYPHS = { "\u2665", "\u2666", "\u2663", "\u2660" };

	private CSETexture background;
	private CSETexture[] turnImages = new CSETexture[4];
	private int[] turnWidth = new int[4];
	private int[] turnHeight = new int[4];
	private CSETexture historyImage;
	private int historyWidth;
	private int historyHeight;
	private CSETexture noHistoryImage;
	private CSETexture exitImage;
	private int exitWidth = ItemSize.DOUBLEUP_EXIT_WIDTH;
	private int exitHeight = 0;

	private TRect displayRect = new TRect();
	private TRect turnRect = new TRect();
	private TRect historyRect = new TRect();
	private TPoint colorWinPos = new TPoint();
	private TPoint suitWinPos = new TPoint();

	private CSEFont font;
	private float fontSize;

	private SECore.CSEEvent onDisable;
	private SECore.LongPtr wonCounter;
	private SECore.LongPtr lostCounter;
	private String wonSound, lostSound, clickSound, collectSound;

	private SECore.FloatPtr winnings;
	private int state = STATE_CLOSED;
	private int frame;
	private int choice = -1;
	private int card = -1;		// the card on the table, -1 = face down

	/** Newest first. */
	private int[] history = new int[HISTORY_MAX];
	private int historyCount = 0;

	private Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);



	//------------------------------------------------------------------------------


	public CSEDouble()
	{
		// The game adopts it into an 800x600 dialog without giving it bounds.
		SetBounds(0, 0, 800, 600);
		glyphPaint.setTextAlign(Paint.Align.CENTER);
	}



	//------------------------------------------------------------------------------


	/**
	 * Stakes the pending win. The value of winnings is doubled / quadrupled on a right guess and
	 * set to 0 on a wrong one, when the card has turned.
	 */
	public void Gamble(SECore.FloatPtr winnings)
	{
		this.winnings = winnings;
		state = STATE_WAITING;
		choice = -1;
		card = -1;
		Enable();
	}



	//------------------------------------------------------------------------------


	/**
	 * The tap areas, relative to the window. The game gives no place for them, so: red and black
	 * (DOUBLEUP_RED / DOUBLEUP_BLACK wide, DOUBLEUP_SUIT high) side by side from the colour win
	 * text's x, vertically centred on the card; the four suits (DOUBLEUP_SUIT square) in a 2x2
	 * grid (hearts, diamonds / clubs, spades) from the suit win text's x, centred on the card;
	 * collect (the exit width, the exit height or 50) centred under the card, 20 below it.
	 */
	private TRect GetChoiceRect(int i)
	{
		int s = ItemSize.DOUBLEUP_SUIT;
		int midY = (displayRect.y1 + displayRect.y2) / 2;

		if (i == CHOICE_RED)
		{
			return new TRect(colorWinPos.x, midY - s / 2, colorWinPos.x + ItemSize.DOUBLEUP_RED, midY - s / 2 + s);
		}
		if (i == CHOICE_BLACK)
		{
			int x = colorWinPos.x + ItemSize.DOUBLEUP_RED + 2 * AREA_GAP;
			return new TRect(x, midY - s / 2, x + ItemSize.DOUBLEUP_BLACK, midY - s / 2 + s);
		}
		if (i == CHOICE_COLLECT)
		{
			int h = exitHeight > 0 ? exitHeight : (exitImage != null && exitImage.GetHeight() > 0 ? exitImage.GetHeight() : EXIT_DEFAULT_HEIGHT);
			int x = (displayRect.x1 + displayRect.x2 - exitWidth) / 2;
			return new TRect(x, displayRect.y2 + 20, x + exitWidth, displayRect.y2 + 20 + h);
		}
		int suit = i - CHOICE_SUIT;
		int x = suitWinPos.x + (suit % 2) * (s + AREA_GAP);
		int y = midY - s - AREA_GAP / 2 + (suit / 2) * (s + AREA_GAP);
		return new TRect(x, y, x + s, y + s);
	}



	//------------------------------------------------------------------------------


	@Override
	public boolean OnMouseDown(TPoint local)
	{
		if (state == STATE_CLOSED)
			return false;

		for (int i = 0; i < CHOICES; i++)
		{
			if (!GetChoiceRect(i).Contains(local))
				continue;

			// Taps while the card turns or the lost card shows are taken and ignored.
			if (state == STATE_WAITING)
			{
				if (i == CHOICE_COLLECT)
				{
					SESound.PlaySoundFX(collectSound);
					Close();
				}
				else
				{
					SESound.PlaySoundFX(clickSound);
					choice = i;
					card = Math.min(3, (int) SECore.RANDOM(4));
					frame = 0;
					state = STATE_TURNING;
				}
			}
			return true;
		}
		return false;
	}



	//------------------------------------------------------------------------------


	@Override
	public boolean OnTaskAnimate()
	{
		super.OnTaskAnimate();

		if (state == STATE_TURNING && ++frame >= TURN_FRAMES)
		{
			boolean won = choice < CHOICE_SUIT ? (card < SUIT_CLUBS) == (choice == CHOICE_RED) : card == choice - CHOICE_SUIT;

			System.arraycopy(history, 0, history, 1, HISTORY_MAX - 1);
			history[0] = card;
			historyCount = Math.min(HISTORY_MAX, historyCount + 1);

			if (won)
			{
				winnings.value *= choice < CHOICE_SUIT ? 2 : 4;
				wonCounter.value++;
				SESound.PlaySoundFX(wonSound);
				state = STATE_WAITING;
			}
			else
			{
				winnings.value = 0;
				lostCounter.value++;
				SESound.PlaySoundFX(lostSound);
				frame = 0;
				state = STATE_LOST;
			}
		}
		else if (state == STATE_LOST && ++frame >= LOST_FRAMES)
		{
			Close();
		}
		return true;
	}



	//------------------------------------------------------------------------------


	/**
	 * Ends the gamble. The game's OnDisableEvent takes the dialog away and disables this window
	 * afterwards (UnloadGambles), so it stays enabled here.
	 */
	private void Close()
	{
		state = STATE_CLOSED;
		onDisable.Process();
	}



	//------------------------------------------------------------------------------


	@Override
	public void Draw()
	{
		SetDrawPosition();
		float a = GetDrawAlpha();

		if (background != null)
			SECoreRendering.DrawTexture(background, 0, 0, GetWidth(), GetHeight(), a);

		// The wins on offer
		float stake = winnings != null ? winnings.value : 0;
		int size = (int) fontSize;
		DrawText(SECore.FormatString(stake * 2, 2), colorWinPos.x, colorWinPos.y, displayRect.x1 - colorWinPos.x, size + 8, size, CSEFont.Text_AlignLeft, a);
		DrawText(SECore.FormatString(stake * 4, 2), suitWinPos.x, suitWinPos.y, GetWidth() - suitWinPos.x, size + 8, size, CSEFont.Text_AlignLeft, a);

		// The tap areas, the chosen one outlined while its card turns or shows
		for (int i = 0; i < CHOICES; i++)
		{
			TRect r = GetChoiceRect(i);
			float w = r.GetWidth(), h = r.GetHeight();
			if (i == CHOICE_RED)
			{
				SECoreRendering.FillRect(r.x1, r.y1, w, h, a, 0.8f, 0, 0);
				DrawText("RED", r.x1, r.y1, (int) w, (int) h, 20, CSEFont.Text_AlignCenter, a);
			}
			else if (i == CHOICE_BLACK)
			{
				SECoreRendering.FillRect(r.x1, r.y1, w, h, a, 0, 0, 0);
				DrawText("BLACK", r.x1, r.y1, (int) w, (int) h, 20, CSEFont.Text_AlignCenter, a);
			}
			else if (i == CHOICE_COLLECT)
			{
				if (exitImage != null)
					SECoreRendering.DrawTexture(exitImage, r.x1, r.y1, w, h, a);
				else
				{
					SECoreRendering.FillRect(r.x1, r.y1, w, h, a, 0.85f, 0.65f, 0.1f);
					DrawText("COLLECT", r.x1, r.y1, (int) w, (int) h, 15, CSEFont.Text_AlignCenter, a);
				}
			}
			else
			{
				SECoreRendering.FillRect(r.x1, r.y1, w, h, a, 1, 1, 1);
				DrawSuit(i - CHOICE_SUIT, r.x1 + w / 2, r.y1 + h / 2, h * 0.8f, a);
			}
			if (i == choice && state != STATE_WAITING)
				SECoreRendering.DrawRect(r.x1, r.y1, w, h, 4, a, 1, 0.9f, 0);
			else
				SECoreRendering.DrawRect(r.x1, r.y1, w, h, 1, a, 1, 1, 1);
		}

		// The card: face down, turning, or the last card turned
		if (state == STATE_TURNING)
		{
			float p = (float) frame / TURN_FRAMES;
			int frames = FrameCount(card);
			if (frames > 1)
				DrawCard(card, Math.min(frames - 1, (int) (p * frames)), turnRect, 1, a);
			else if (p < 0.5f)
				DrawCard(-1, 0, turnRect, 1 - 2 * p, a);	// the back narrows…
			else
				DrawCard(card, 0, turnRect, 2 * p - 1, a);	// …and the face widens
		}
		else
		{
			DrawCard(card, card < 0 ? 0 : FrameCount(card) - 1, displayRect, 1, a);
		}

		// The history row: newest first from the history rect, one rect width apart, as many as
		// fit between its x and the same margin from the right edge.
		int step = Math.max(1, historyRect.GetWidth());
		int slots = (GetWidth() - 2 * historyRect.x1) / step;
		int hw = ItemSize.DOUBLEUP_HISTORY_WIDTH, hh = ItemSize.DOUBLEUP_HISTORY_HEIGHT;
		for (int i = 0; i < slots; i++)
		{
			float x = historyRect.x1 + i * step + (step - hw) / 2f;
			float y = historyRect.y1 + (historyRect.GetHeight() - hh) / 2f;
			if (i < historyCount)
			{
				if (!DrawFrame(historyImage, historyWidth, historyHeight, history[i], x, y, hw, hh, a))
				{
					SECoreRendering.FillRect(x, y, hw, hh, a, 1, 1, 1);
					DrawSuit(history[i], x + hw / 2f, y + hh / 2f, hh * 0.9f, a);
				}
			}
			else if (!DrawFrame(noHistoryImage, 0, 0, 0, x, y, hw, hh, a))
			{
				SECoreRendering.DrawRect(x, y, hw, hh, 1, a * 0.5f, 1, 1, 1);
			}
		}
	}



	//------------------------------------------------------------------------------


	private int FrameCount(int suit)
	{
		CSETexture t = turnImages[suit];
		if (t == null || t.GetBitmap() == null || turnWidth[suit] <= 0 || turnHeight[suit] <= 0)
			return 1;
		return Math.max(1, (t.GetWidth() / turnWidth[suit]) * (t.GetHeight() / turnHeight[suit]));
	}



	/**
	 * A card (suit -1 = the back, a plain shape) in rect, squeezed horizontally to widthScale.
	 */
	private void DrawCard(int suit, int frameIndex, TRect rect, float widthScale, float a)
	{
		float w = rect.GetWidth() * widthScale, h = rect.GetHeight();
		float x = rect.x1 + (rect.GetWidth() - w) / 2;

		if (suit < 0)
		{
			SECoreRendering.FillRect(x, rect.y1, w, h, a, 0.1f, 0.15f, 0.45f);
			SECoreRendering.DrawRect(x, rect.y1, w, h, 4, a, 1, 1, 1);
		}
		else if (!DrawFrame(turnImages[suit], turnWidth[suit], turnHeight[suit], frameIndex, x, rect.y1, w, h, a))
		{
			SECoreRendering.FillRect(x, rect.y1, w, h, a, 1, 1, 1);
			SECoreRendering.DrawRect(x, rect.y1, w, h, 2, a, 0, 0, 0);
			if (w > 4)
				DrawSuit(suit, x + w / 2, rect.y1 + h / 2, Math.min(w, h) * 0.8f, a);
		}
	}



	/**
	 * Draws frame index of a texture cut into fw x fh frames (row by row; 0 = the whole texture).
	 * Returns false when there is no bitmap to draw.
	 */
	private boolean DrawFrame(CSETexture tex, int fw, int fh, int index, float x, float y, float w, float h, float a)
	{
		if (tex == null || tex.GetBitmap() == null)
			return false;
		if (fw <= 0 || fh <= 0)
		{
			SECoreRendering.DrawTexture(tex, x, y, w, h, a);
			return true;
		}
		int cols = Math.max(1, tex.GetWidth() / fw);
		SECoreRendering.DrawTexture(tex, (index % cols) * fw, (index / cols) * fh, fw, fh, x, y, w, h, a, 1, 1, 1);
		return true;
	}



	private void DrawSuit(int suit, float cx, float cy, float size, float a)
	{
		Canvas c = SECoreRendering.GetCanvas();
		if (c == null)
			return;
		glyphPaint.setTextSize(size);
		glyphPaint.setColor(Color.argb((int) (a * 255), suit < SUIT_CLUBS ? 200 : 0, 0, 0));
		c.drawText(SUIT_GLYPHS[suit], SECoreRendering.GetOriginX() + cx, SECoreRendering.GetOriginY() + cy + size * 0.35f, glyphPaint);
	}



	private void DrawText(String text, int x, int y, int w, int h, int size, int align, float a)
	{
		if (font == null)
			return;
		font.SetFontSize(size);
		font.SetColor((byte) 255, (byte) 255, (byte) 255, (byte) (a * 255));
		font.SetAlignment(align);
		font.SetBounds(x, y, w, h);
		font.SetText(text);
		font.Draw();
	}



	//------------------------------------------------------------------------------


	/**
	 * The history: an int count, then that many ints, the cards (0 hearts, 1 diamonds, 2 clubs,
	 * 3 spades), newest first.
	 */
	public void SaveResultsToFile(DataOutputStream f) throws IOException
	{
		f.writeInt(historyCount);
		for (int i = 0; i < historyCount; i++)
			f.writeInt(history[i]);
	}



	/**
	 * Reads what SaveResultsToFile wrote. A short or bad history throws, leaving the history as
	 * it was (the game then reads no more of the file).
	 */
	public void LoadResultsFromFile(DataInputStream f) throws IOException
	{
		int count = f.readInt();
		if (count < 0 || count > HISTORY_MAX)
			throw new IOException("CSEDouble: bad history count " + count);
		int[] cards = new int[HISTORY_MAX];
		for (int i = 0; i < count; i++)
		{
			cards[i] = f.readInt();
			if (cards[i] < 0 || cards[i] > 3)
				throw new IOException("CSEDouble: bad history card " + cards[i]);
		}
		history = cards;
		historyCount = count;
	}



	//------------------------------------------------------------------------------


	public void SetBackgroundImage(CSETexture tex)
	{
		background = tex;
	}

	private void SetTurnImage(int suit, CSETexture tex, int frameWidth, int frameHeight)
	{
		turnImages[suit] = tex;
		turnWidth[suit] = frameWidth;
		turnHeight[suit] = frameHeight;
	}

	public void SetTurnHeartsImage(CSETexture tex, int frameWidth, int frameHeight)
	{
		SetTurnImage(SUIT_HEARTS, tex, frameWidth, frameHeight);
	}

	public void SetTurnDiamondsImage(CSETexture tex, int frameWidth, int frameHeight)
	{
		SetTurnImage(SUIT_DIAMONDS, tex, frameWidth, frameHeight);
	}

	public void SetTurnClubsImage(CSETexture tex, int frameWidth, int frameHeight)
	{
		SetTurnImage(SUIT_CLUBS, tex, frameWidth, frameHeight);
	}

	public void SetTurnSpadesImage(CSETexture tex, int frameWidth, int frameHeight)
	{
		SetTurnImage(SUIT_SPADES, tex, frameWidth, frameHeight);
	}

	/** One frame a suit (hearts, diamonds, clubs, spades), each frameWidth x frameHeight. */
	public void SetHistoryImage(CSETexture tex, int frameWidth, int frameHeight)
	{
		historyImage = tex;
		historyWidth = frameWidth;
		historyHeight = frameHeight;
	}

	/** Shown in the history slots that hold no card yet. */
	public void SetNoHistoryImage(CSETexture tex)
	{
		noHistoryImage = tex;
	}

	/** The collect area's art (may be null: a plain button) and size; height 0 = the texture's. */
	public void SetExitImage(CSETexture tex, int width, int height)
	{
		exitImage = tex;
		exitWidth = width;
		exitHeight = height;
	}

	/** Where the card lies (face down, then the last card turned). */
	public void SetDisplayRect(TRect rect)
	{
		displayRect = rect;
	}

	/** Where the card turns. */
	public void SetTurnRect(TRect rect)
	{
		turnRect = rect;
	}

	public void SetColorWinPosition(TPoint pos)
	{
		colorWinPos = pos;
	}

	public void SetSuitWinPosition(TPoint pos)
	{
		suitWinPos = pos;
	}

	/** The first (newest) history slot; the others follow to the right, one rect width apart. */
	public void SetHistoryRect(TRect rect)
	{
		historyRect = rect;
	}

	public void SetFont(CSEFont font, float size)
	{
		this.font = font;
		fontSize = size;
	}

	/** Runs when the gamble closes (lost or collected). */
	public void SetOnDisableEvent(SECore.CSEEvent event)
	{
		onDisable = event;
	}

	public void SetWinTrackingVariables(SECore.LongPtr won, SECore.LongPtr lost)
	{
		wonCounter = won;
		lostCounter = lost;
	}

	/** Sounds: a right guess, a wrong guess, a choice tapped, collect. */
	public void SetSounds(String won, String lost, String click, String collect)
	{
		wonSound = won;
		lostSound = lost;
		clickSound = click;
		collectSound = collect;
	}

}
