package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

import java.util.ArrayList;
import java.util.List;

//------------------------------------------------------------------------------
/**
 * The paytable: a background picture and, for each symbol placed with SetSymbol, its picture and
 * beside it one line per count that pays ("5 - 1,234.00"), from the reel count down to 1. The
 * figures are asked from the symbol's pay callback each time they are shown, so they follow the
 * bet and the pay level. On a symbol that is a scatter, the counts its feature callback accepts
 * are marked. A tap anywhere runs the click event.
 */
public class CSEPaytable extends CSEWindow
{
	private static final String FEATURE_MARK = " + FREE GAMES";
	private static final float LINE_SPACING = 1.1f;		// Line height over the font size
	private static final int TEXT_GAP = 8;				// Between a picture and its text
	private static final int TEXT_WIDTH = 190;			// Widest text box beside a picture



	/**
	 * One symbol placed on the paytable.
	 */
	private static class Entry
	{
		int id;
		int x, y;				// Picture's top-left, relative to the paytable
		boolean wholeTexture;	// Picture is the whole texture, not the symbol's cell
		int align;				// CSEFont alignment of the lines
		boolean scatter;		// Was a scatter when placed: its feature counts get marked
	}



	private CSEReelSet reelSet = null;
	private CSETexture background = null;
	private CSEFont font = null;
	private float fontSize;
	private TColor32 fontColor;
	private int symbolWidth;
	private int symbolHeight;
	private final ArrayList<Entry> entries = new ArrayList<>();
	private SECore.CSEEvent onClick = null;



	//------------------------------------------------------------------------------


	/**
	 * The paytable covers the whole screen, so a tap anywhere reaches it.
	 */
	public CSEPaytable()
	{
		SetBounds(0, 0, SECoreRendering.GetScreenDesignWidth(), SECoreRendering.GetScreenDesignHeight());
	}



	//------------------------------------------------------------------------------


	public void SetReelSet(CSEReelSet value)
	{
		reelSet = value;
	}

	public void SetBackgroundImage(CSETexture texture)
	{
		background = texture;
	}

	/**
	 * The font, size (px) and colour of the lines. Lines shrink below this size when they would
	 * not fit beside the picture.
	 */
	public void SetFont(CSEFont value, float size, TColor32 color)
	{
		font = value;
		fontSize = size;
		fontColor = color;
	}

	/**
	 * Size every symbol's picture is drawn at.
	 */
	public void SetSymbolSize(int width, int height)
	{
		symbolWidth = width;
		symbolHeight = height;
	}

	/**
	 * Places symbol id: its picture at x, y (relative to the paytable) and its lines to the right
	 * of it, aligned by align (a CSEFont alignment) inside their box. wholeTexture draws the
	 * symbol's whole texture (the scatter and the wildcard have textures of their own) instead of
	 * its cell. Call SetReelSet first.
	 *
	 * Whether the symbol is a scatter is read here, once: only the counts of a symbol that is a
	 * scatter when placed are put to its feature callback. A symbol made a scatter later (during a
	 * feature) has a feature callback that acts on the game when called.
	 */
	public void SetSymbol(int id, int x, int y, boolean wholeTexture, int align)
	{
		Entry entry = new Entry();
		entry.id = id;
		entry.x = x;
		entry.y = y;
		entry.wholeTexture = wholeTexture;
		entry.align = align;
		entry.scatter = reelSet.IsScatter(id);
		entries.add(entry);
	}

	public void SetOnClickEvent(SECore.CSEEvent event)
	{
		onClick = event;
	}



	//------------------------------------------------------------------------------


	/**
	 * The lines shown now for symbol id, top to bottom ("5 - 1,234.00", a feature count ending in
	 * " + FREE GAMES"). Empty while the paytable is not shown (the callbacks answer for the paytable
	 * only while it is up) or when the symbol is not placed.
	 */
	public List<String> GetLines(int id)
	{
		Entry entry = FindEntry(id);
		if (entry == null || !IsVisible())
			return new ArrayList<>();
		return ComputeLines(entry);
	}



	private Entry FindEntry(int id)
	{
		for (Entry entry : entries)
			if (entry.id == id)
				return entry;
		return null;
	}

	/**
	 * One line per count, from the reel count down to 1, for each count whose pay callback
	 * returns true (it pays).
	 */
	private List<String> ComputeLines(Entry entry)
	{
		List<String> lines = new ArrayList<>();
		SECore.CSESymbolEvent pay = reelSet.GetSymbolPayCallback(entry.id);
		SECore.CSESymbolEvent feature = entry.scatter ? reelSet.GetSymbolFeatureCallback(entry.id) : null;

		for (int count = reelSet.GetReelCount(); count >= 1; --count)
		{
			SECore.FloatPtr winnings = new SECore.FloatPtr();
			if (!pay.Process(count, winnings))
				continue;

			String line = count + " - " + SECore.FormatString(winnings.value, 2);
			if (feature != null && feature.Process(count, new SECore.FloatPtr()))
				line += FEATURE_MARK;
			lines.add(line);
		}
		return lines;
	}



	//------------------------------------------------------------------------------


	@Override
	public void Draw()
	{
		SetDrawPosition();
		float a = GetDrawAlpha();

		SECoreRendering.DrawTexture(background, 0, 0, background.GetWidth(), background.GetHeight(),
				0, 0, GetWidth(), GetHeight(), a, red, green, blue);

		for (Entry entry : entries)
		{
			DrawPicture(entry, a);
			DrawLines(entry, ComputeLines(entry), a);
		}
	}



	private void DrawPicture(Entry entry, float a)
	{
		CSETexture texture = reelSet.GetSymbolTexture(entry.id);
		TRect cell = entry.wholeTexture ? new TRect(0, 0, texture.GetWidth(), texture.GetHeight())
				: reelSet.GetSymbolBounds(entry.id);

		SECoreRendering.DrawTexture(texture, cell.x1, cell.y1, cell.GetWidth(), cell.GetHeight(),
				entry.x, entry.y, symbolWidth, symbolHeight, a, red, green, blue);
	}



	/**
	 * The lines stand in a box right of the picture, as wide as TEXT_WIDTH, a picture starting
	 * inside that width on the same height, or the paytable's edge allow, and as high as the
	 * picture or the step to a picture above or below in the same column, less TEXT_GAP (the game
	 * stacks 97 high pictures 88 apart). They are centred on the picture's height; when a line is
	 * too wide for the box, all of the symbol's lines are drawn smaller.
	 */
	private void DrawLines(Entry entry, List<String> lines, float a)
	{
		int boxX = entry.x + symbolWidth + TEXT_GAP;
		int boxRight = Math.min(boxX + TEXT_WIDTH, GetWidth() - TEXT_GAP);
		int boxH = symbolHeight;
		for (Entry other : entries)
		{
			boolean sameHeight = other.y < entry.y + symbolHeight && entry.y < other.y + symbolHeight;
			if (sameHeight && other.x >= boxX)
				boxRight = Math.min(boxRight, other.x - TEXT_GAP);
			if (other != entry && Math.abs(other.x - entry.x) < symbolWidth)
				boxH = Math.min(boxH, Math.abs(other.y - entry.y) - TEXT_GAP);
		}
		int boxW = boxRight - boxX;

		float lineHeight = Math.min(fontSize * LINE_SPACING, (float) boxH / lines.size());
		int size = Math.max(1, (int) Math.min(fontSize, lineHeight / LINE_SPACING));
		float top = entry.y + (symbolHeight - lineHeight * lines.size()) * 0.5f;

		font.SetColor((byte) fontColor.r, (byte) fontColor.g, (byte) fontColor.b,
				(byte) Math.round(fontColor.a * Math.max(0.0f, Math.min(1.0f, a))));
		font.SetAlignment(entry.align);
		font.SetFontSize(size);

		float widest = 0;
		for (String line : lines)
			widest = Math.max(widest, font.GetTextWidth(line));
		if (widest > boxW)
			font.SetFontSize(Math.max(1, (int) (size * boxW / widest)));

		for (int i = 0; i < lines.size(); ++i)
		{
			font.SetBounds(boxX, Math.round(top + i * lineHeight), boxW, Math.round(lineHeight));
			font.SetText(lines.get(i));
			font.Draw();
		}
	}



	//------------------------------------------------------------------------------


	/**
	 * A tap anywhere on the paytable runs the click event (the game closes the paytable).
	 */
	@Override
	public boolean OnMouseDown(TPoint local)
	{
		onClick.Process();
		return true;
	}
}
