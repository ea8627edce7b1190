package com.zalravik.SpinEngine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

//------------------------------------------------------------------------------
/**
 * The slot machine: a row of reels, each a strip of symbol ids that wraps around.
 *
 * Reel rows: rows 0 .. visible-1 are the window, row 0 at the BOTTOM; the rest of the strip lies
 * above the window. Moving a reel by one symbol shifts every symbol one row down (row r+1 goes to
 * row r, the bottom one wraps to the top of the strip), so after Spin(reel, n) the window row r
 * holds what stood at row (r + n) % height before the spin.
 */
public class CSEReelSet extends CSEWindow
{
	/**
	 * Symbols a reel moves each frame while spinning.
	 */
	private static final float SPIN_SPEED = 0.5f;

	/**
	 * How far (in symbol heights) a landing reel overshoots before it bounces back.
	 */
	private static final float BOUNCE_DEPTH = 0.2f;

	/**
	 * How long AnimatePayline flashes the winning cells, and the length of one flash phase (ms).
	 */
	private static final long PAYLINE_ANIMATION_MS = 2000;
	private static final long PAYLINE_FLASH_MS = 250;

	/**
	 * Brightness of a cell that is not highlighted (after NoHighlights).
	 */
	private static final float DIM_LEVEL = 0.45f;

	private static final int REEL_IDLE = 0;
	private static final int REEL_SPINNING = 1;
	private static final int REEL_BOUNCING = 2;

	/**
	 * Colours of the payline lines (r, g, b), picked by payline index.
	 */
	private static final float[][] PAYLINE_COLORS = {
		{ 1.0f, 0.2f, 0.2f }, { 0.2f, 1.0f, 0.2f }, { 0.3f, 0.5f, 1.0f }, { 1.0f, 1.0f, 0.2f },
		{ 1.0f, 0.2f, 1.0f }, { 0.2f, 1.0f, 1.0f }, { 1.0f, 0.6f, 0.1f }, { 0.7f, 0.4f, 1.0f },
		{ 1.0f, 1.0f, 1.0f }, { 0.6f, 1.0f, 0.4f },
	};



	/**
	 * The direction a payline is read in: from the first reel, the one order the game uses.
	 */
	public enum PaylineOrder
	{
		Payline_LeftToRight,
	}



	/**
	 * The result of the last CheckValidPaylines for one payline.
	 */
	public static class PaylineInfo
	{
		public float PayAmount = 0.0f; // What the paying symbol's callback gave (0 = no win)
		public int Wildcards = 0; // Wildcards in the run
		public int Length = 0; // Cells in the run, counted from the first reel

		private void Reset()
		{
			PayAmount = 0.0f;
			Wildcards = 0;
			Length = 0;
		}
	}



	private static class Symbol
	{
		CSETexture texture;
		float boundsX, boundsY, boundsW, boundsH; // Cell in the texture; W or H 0 = whole texture
		int maxShows; // Cap per reel strip, for every reel
		Map<Integer, Integer> reelMaxShows = new HashMap<>(); // Per-reel caps, over maxShows
		SECore.CSESymbolEvent payCallback;
		SECore.CSESymbolEvent featureCallback;
		boolean scatter;
		boolean wildcard;
		float payInfo; // What the pay callback gave for the last scatter count

		int GetMaxShows(int reel)
		{
			Integer perReel = reelMaxShows.get(reel);
			return perReel != null ? perReel : maxShows;
		}
	}



	private static class Payline
	{
		int[] positions; // 1-based: reel (p-1) % reels, row (p-1) / reels
		PaylineInfo info = new PaylineInfo();
	}



	private static class Reel
	{
		int[] strip = new int[0];
		int state = REEL_IDLE;
		int remaining; // Symbols still to move
		float offset; // Progress into the next move, in symbol heights (0..1)
		float bounce; // Overshoot while bouncing, in pixels
		boolean bounceReturning;
	}



	private final ArrayList<Symbol> symbols = new ArrayList<>();
	private final ArrayList<Payline> paylines = new ArrayList<>();
	private Reel[] reels = new Reel[0];
	private int[][] permanent = new int[0][0]; // [reel][window row], -1 = none

	private int reelCount = 0;
	private int visibleSymbols = 3;
	private int reelHeight = 20;
	private boolean spinActive = false; // A spin started and its end has not been evaluated yet

	private SECore.CSEReelEvent OnReelLand = null;
	private SECore.CSEReelEvent OnReelSpinEnd = null;
	private SECore.CSEEvent OnSpinEnd = null;
	private SECore.CSEEvent PaylineUpdater = null;

	// Highlights and overlays
	private boolean fullHighlight = true;
	private final Set<Integer> highlightedPaylines = new HashSet<>();
	private final Map<Integer, Long> paylineAnimations = new HashMap<>();

	// Look
	private CSETexture reelMask = null;
	private float reelSeparatorSize = 0.0f;
	private CSETexture flasher = null;
	private float flasherX, flasherY, flasherW, flasherH;
	private float bouncebackSpeed = 2.0f;



	//------------------------------------------------------------------------------


	public CSEReelSet()
	{
	}



	//------------------------------------------------------------------------------
	// Symbols


	public int AddSymbol(CSETexture texture, int width, int height, int maxShows,
			SECore.CSESymbolEvent payCallback)
	{
		return AddSymbol(texture, width, height, maxShows, payCallback, null, false, false, 0, null, 0.0f);
	}

	public int AddSymbol(CSETexture texture, int width, int height, int maxShows,
			SECore.CSESymbolEvent payCallback, SECore.CSESymbolEvent featureCallback, boolean scatter)
	{
		return AddSymbol(texture, width, height, maxShows, payCallback, featureCallback, scatter, false, 0, null, 0.0f);
	}

	/**
	 * Adds a symbol; its id is its place in the adding order. A width and height give its cell at
	 * (0, 0) of the texture (SetSymbolBounds moves it); 0 leaves the whole texture. The last three
	 * arguments (an animation) are not used: the flat renderer draws a symbol still.
	 */
	public int AddSymbol(CSETexture texture, int width, int height, int maxShows,
			SECore.CSESymbolEvent payCallback, SECore.CSESymbolEvent featureCallback, boolean scatter,
			boolean wildcard, int animationFrames, Object animationData, float animationSpeed)
	{
		Symbol symbol = new Symbol();
		FillSymbol(symbol, texture, width, height, maxShows, payCallback, featureCallback, scatter, wildcard);
		symbols.add(symbol);
		return symbols.size() - 1;
	}



	public void SetSymbol(int id, CSETexture texture, int width, int height, int maxShows,
			SECore.CSESymbolEvent payCallback)
	{
		SetSymbol(id, texture, width, height, maxShows, payCallback, null, false);
	}

	/**
	 * Replaces symbol id: texture, caps (per-reel caps are dropped), callbacks and flags. With a
	 * width or height of 0 the symbol keeps its cell in the texture.
	 */
	public void SetSymbol(int id, CSETexture texture, int width, int height, int maxShows,
			SECore.CSESymbolEvent payCallback, SECore.CSESymbolEvent featureCallback, boolean scatter)
	{
		if (!IsValidSymbol(id))
			return;
		Symbol symbol = symbols.get(id);
		FillSymbol(symbol, texture, width, height, maxShows, payCallback, featureCallback, scatter, false);
	}



	private void FillSymbol(Symbol symbol, CSETexture texture, int width, int height, int maxShows,
			SECore.CSESymbolEvent payCallback, SECore.CSESymbolEvent featureCallback, boolean scatter,
			boolean wildcard)
	{
		symbol.texture = texture;
		if (width > 0 && height > 0)
		{
			symbol.boundsX = 0;
			symbol.boundsY = 0;
			symbol.boundsW = width;
			symbol.boundsH = height;
		}
		symbol.maxShows = maxShows;
		symbol.reelMaxShows.clear();
		symbol.payCallback = payCallback;
		symbol.featureCallback = featureCallback;
		symbol.scatter = scatter;
		symbol.wildcard = wildcard;
		symbol.payInfo = 0.0f;
	}



	/**
	 * Removes symbol id. Later ids move down by one; reel cells that held it get symbol 0 until
	 * the next randomize.
	 */
	public void RemoveSymbol(int id)
	{
		if (!IsValidSymbol(id))
			return;
		symbols.remove(id);

		for (Reel reel : reels)
			for (int r = 0; r < reel.strip.length; r++)
				reel.strip[r] = ShiftedID(reel.strip[r], id, 0);
		for (int[] cells : permanent)
			for (int r = 0; r < cells.length; r++)
				cells[r] = ShiftedID(cells[r], id, -1);
	}

	private static int ShiftedID(int value, int removed, int replacement)
	{
		if (value == removed)
			return replacement;
		return value > removed ? value - 1 : value;
	}



	public int GetSymbolCount()
	{
		return symbols.size();
	}

	/**
	 * The symbol's cell in its texture, in texture pixels.
	 */
	public void SetSymbolBounds(int id, float x, float y, float width, float height)
	{
		if (!IsValidSymbol(id))
			return;
		Symbol symbol = symbols.get(id);
		symbol.boundsX = x;
		symbol.boundsY = y;
		symbol.boundsW = width;
		symbol.boundsH = height;
	}

	/**
	 * How many times the symbol may stand on each reel strip (0 = never drawn at random).
	 */
	public void SetSymbolMaxShows(int id, int maxShows)
	{
		if (!IsValidSymbol(id))
			return;
		symbols.get(id).maxShows = maxShows;
		symbols.get(id).reelMaxShows.clear();
	}

	/**
	 * How many times the symbol may stand on that one reel's strip.
	 */
	public void SetSymbolMaxShows(int id, int reel, int maxShows)
	{
		if (!IsValidSymbol(id))
			return;
		symbols.get(id).reelMaxShows.put(reel, maxShows);
	}

	/**
	 * What the scatter symbol's pay callback gave in the last CheckValidPaylines (0 if none).
	 */
	public float GetSymbolPayInfo(int id)
	{
		if (!IsValidSymbol(id))
			return 0.0f;
		return symbols.get(id).payInfo;
	}



	//------------------------------------------------------------------------------
	// Symbol queries (for the paytable)


	public CSETexture GetSymbolTexture(int id)
	{
		return IsValidSymbol(id) ? symbols.get(id).texture : null;
	}

	/**
	 * The symbol's cell in its texture as corners (the whole texture if none was given).
	 */
	public TRect GetSymbolBounds(int id)
	{
		if (!IsValidSymbol(id))
			return new TRect();
		float[] b = SymbolSource(symbols.get(id));
		return new TRect(b[0], b[1], b[0] + b[2], b[1] + b[3]);
	}

	public boolean IsScatter(int id)
	{
		return IsValidSymbol(id) && symbols.get(id).scatter;
	}

	public SECore.CSESymbolEvent GetSymbolPayCallback(int id)
	{
		return IsValidSymbol(id) ? symbols.get(id).payCallback : null;
	}

	public SECore.CSESymbolEvent GetSymbolFeatureCallback(int id)
	{
		return IsValidSymbol(id) ? symbols.get(id).featureCallback : null;
	}



	private boolean IsValidSymbol(int id)
	{
		return id >= 0 && id < symbols.size();
	}

	private static float[] SymbolSource(Symbol symbol)
	{
		if (symbol.boundsW > 0 && symbol.boundsH > 0)
			return new float[] { symbol.boundsX, symbol.boundsY, symbol.boundsW, symbol.boundsH };
		float w = symbol.texture != null ? symbol.texture.GetWidth() : 0;
		float h = symbol.texture != null ? symbol.texture.GetHeight() : 0;
		return new float[] { 0, 0, w, h };
	}



	//------------------------------------------------------------------------------
	// Reels


	/**
	 * Sets the number of reels. Clears the paylines and runs the payline updater, which adds the
	 * lines for the new count.
	 */
	public void SetReelCount(int count)
	{
		reelCount = Math.max(0, count);
		ResizeReels();

		paylines.clear();
		highlightedPaylines.clear();
		paylineAnimations.clear();
		if (PaylineUpdater != null)
			PaylineUpdater.Process();
	}

	public int GetReelCount()
	{
		return reelCount;
	}

	/**
	 * Rows shown in the window.
	 */
	public void SetVisibleSymbols(int rows)
	{
		visibleSymbols = Math.max(1, rows);
		ResizeReels();
	}

	public int GetVisibleSymbols()
	{
		return visibleSymbols;
	}

	/**
	 * Length of each reel strip, in symbols (at least the visible rows).
	 */
	public void SetReelHeight(int height)
	{
		reelHeight = Math.max(1, height);
		ResizeReels();
	}

	public int GetReelHeight()
	{
		return StripLength();
	}

	private int StripLength()
	{
		return Math.max(reelHeight, visibleSymbols);
	}

	/**
	 * Gives every reel a strip of the current length, keeping what fits, filling new cells at
	 * random. Permanent symbols are dropped.
	 */
	private void ResizeReels()
	{
		int length = StripLength();
		Reel[] old = reels;
		reels = new Reel[reelCount];
		for (int i = 0; i < reelCount; i++)
		{
			Reel reel = i < old.length ? old[i] : new Reel();
			if (reel.strip.length != length)
			{
				int[] strip = new int[length];
				boolean[] refill = new boolean[length];
				for (int r = 0; r < length; r++)
				{
					if (r < reel.strip.length)
						strip[r] = reel.strip[r];
					else
						refill[r] = true;
				}
				reel.strip = strip;
				FillStrip(i, reel, refill);
			}
			reels[i] = reel;
		}

		permanent = new int[reelCount][visibleSymbols];
		for (int[] cells : permanent)
			java.util.Arrays.fill(cells, -1);
	}



	/**
	 * The symbol at (reel, row); row 0 is the bottom of the window, rows from GetVisibleSymbols()
	 * up lie above it. -1 outside the reels.
	 */
	public int GetSymbolID(int reel, int row)
	{
		if (reel < 0 || reel >= reelCount || row < 0 || row >= reels[reel].strip.length)
			return -1;
		return reels[reel].strip[row];
	}

	public void SetReelItem(int reel, int row, int id)
	{
		if (reel < 0 || reel >= reelCount || row < 0 || row >= reels[reel].strip.length)
			return;
		reels[reel].strip[row] = id;
	}



	/**
	 * Refills every strip at random within the symbols' caps.
	 */
	public void RandomizeReels()
	{
		for (int i = 0; i < reelCount; i++)
		{
			boolean[] refill = new boolean[reels[i].strip.length];
			java.util.Arrays.fill(refill, true);
			FillStrip(i, reels[i], refill);
		}
		ApplyPermanentSymbols();
	}

	/**
	 * Refills, at random within the caps, only the strip cells outside the window.
	 */
	public void RandomizeReelsBack()
	{
		for (int i = 0; i < reelCount; i++)
		{
			boolean[] refill = new boolean[reels[i].strip.length];
			for (int r = visibleSymbols; r < refill.length; r++)
				refill[r] = true;
			FillStrip(i, reels[i], refill);
		}
		ApplyPermanentSymbols();
	}

	/**
	 * Fills the marked cells of a strip. Each symbol may stand on the strip as often as its cap
	 * for the reel allows, counting the cells that stay: the free places form a bag the cells draw
	 * from. If the bag runs dry, any symbol with a cap above 0 is drawn.
	 */
	private void FillStrip(int reelIndex, Reel reel, boolean[] refill)
	{
		int count = symbols.size();
		if (count == 0)
		{
			for (int r = 0; r < reel.strip.length; r++)
				if (refill[r])
					reel.strip[r] = 0;
			return;
		}

		int[] left = new int[count];
		for (int id = 0; id < count; id++)
			left[id] = Math.max(0, symbols.get(id).GetMaxShows(reelIndex));
		for (int r = 0; r < reel.strip.length; r++)
		{
			int id = reel.strip[r];
			if (!refill[r] && IsValidSymbol(id) && left[id] > 0)
				left[id]--;
		}

		ArrayList<Integer> bag = new ArrayList<>();
		for (int id = 0; id < count; id++)
			for (int k = 0; k < left[id]; k++)
				bag.add(id);

		ArrayList<Integer> allowed = new ArrayList<>();
		for (int id = 0; id < count; id++)
			if (symbols.get(id).GetMaxShows(reelIndex) > 0)
				allowed.add(id);

		for (int r = 0; r < reel.strip.length; r++)
		{
			if (!refill[r])
				continue;
			if (!bag.isEmpty())
				reel.strip[r] = bag.remove(RandomIndex(bag.size()));
			else if (!allowed.isEmpty())
				reel.strip[r] = allowed.get(RandomIndex(allowed.size()));
			else
				reel.strip[r] = 0;
		}
	}

	private static int RandomIndex(int size)
	{
		return Math.min(size - 1, (int) SECore.RANDOM((float) size));
	}



	/**
	 * Keeps the symbol now at (reel, row) of the window there over later spins.
	 */
	public void StorePermanentSymbol(int reel, int row)
	{
		if (reel < 0 || reel >= reelCount || row < 0 || row >= visibleSymbols)
			return;
		permanent[reel][row] = reels[reel].strip[row];
	}

	public void DeleteAllPermanentSymbols()
	{
		for (int[] cells : permanent)
			java.util.Arrays.fill(cells, -1);
	}

	private void ApplyPermanentSymbols()
	{
		for (int i = 0; i < reelCount; i++)
			ApplyPermanentSymbols(i);
	}

	private void ApplyPermanentSymbols(int reel)
	{
		for (int r = 0; r < visibleSymbols; r++)
			if (permanent[reel][r] != -1)
				reels[reel].strip[r] = permanent[reel][r];
	}



	//------------------------------------------------------------------------------
	// Spinning


	public void SetOnReelLand(SECore.CSEReelEvent event)
	{
		OnReelLand = event;
	}

	public void SetOnReelSpinEnd(SECore.CSEReelEvent event)
	{
		OnReelSpinEnd = event;
	}

	public void SetOnSpinEnd(SECore.CSEEvent event)
	{
		OnSpinEnd = event;
	}

	/**
	 * Moves the reel that many symbols; a reel that is already spinning gets that many more.
	 */
	public void Spin(int reel, int steps)
	{
		if (reel < 0 || reel >= reelCount || steps <= 0)
			return;
		Reel r = reels[reel];
		if (r.state == REEL_SPINNING)
		{
			r.remaining += steps;
		}
		else
		{
			r.state = REEL_SPINNING;
			r.remaining = steps;
			r.offset = 0.0f;
			r.bounce = 0.0f;
			r.bounceReturning = false;
		}
		spinActive = true;
	}

	/**
	 * True while any reel moves or bounces.
	 */
	public boolean Running()
	{
		for (Reel reel : reels)
			if (reel.state != REEL_IDLE)
				return true;
		return false;
	}

	/**
	 * Ends the spin now: every reel lands where it is heading, in reel order, with its events;
	 * then the set evaluates and fires the spin end.
	 */
	public void Stop()
	{
		// A land event may spin reels again; go round until all rest (with a guard).
		for (int guard = 0; guard < 100 && Running(); guard++)
		{
			for (int i = 0; i < reelCount && i < reels.length; i++)
			{
				Reel reel = reels[i];
				if (reel.state == REEL_SPINNING)
				{
					Rotate(reel, reel.remaining);
					Land(i);
				}
				if (i < reels.length && reels[i] == reel && reel.state == REEL_BOUNCING)
					EndReelSpin(i);
			}
		}
		CheckSpinEnd();
	}

	/**
	 * Ultra fast mode: lands everything at once, with the same events as Stop.
	 */
	public void Terminate()
	{
		Stop();
	}

	/**
	 * Ends the running animations: bounces (those reels end their spin) and payline flashes.
	 */
	public void TerminateAnimations()
	{
		for (int i = 0; i < reels.length; i++)
			if (reels[i].state == REEL_BOUNCING)
				EndReelSpin(i);
		for (Map.Entry<Integer, Long> animation : paylineAnimations.entrySet())
			animation.setValue(Long.MIN_VALUE / 2);
		CheckSpinEnd();
	}



	/**
	 * Moves the strip by steps symbols: row r gets what stood at row r + steps.
	 */
	private static void Rotate(Reel reel, int steps)
	{
		int length = reel.strip.length;
		if (length == 0)
			return;
		steps %= length;
		if (steps == 0)
			return;
		int[] rotated = new int[length];
		for (int r = 0; r < length; r++)
			rotated[r] = reel.strip[(r + steps) % length];
		reel.strip = rotated;
	}

	/**
	 * The reel has reached its place: permanent cells go back, it starts bouncing, OnReelLand.
	 */
	private void Land(int index)
	{
		Reel reel = reels[index];
		reel.remaining = 0;
		reel.offset = 0.0f;
		reel.bounce = 0.0f;
		reel.bounceReturning = false;
		reel.state = REEL_BOUNCING;
		ApplyPermanentSymbols(index);
		if (OnReelLand != null)
			OnReelLand.Process(index);
	}

	private void EndReelSpin(int index)
	{
		Reel reel = reels[index];
		reel.state = REEL_IDLE;
		reel.bounce = 0.0f;
		reel.bounceReturning = false;
		if (OnReelSpinEnd != null)
			OnReelSpinEnd.Process(index);
		CheckSpinEnd();
	}

	/**
	 * After the last reel stops: evaluate the paylines and fire OnSpinEnd, once per spin.
	 */
	private void CheckSpinEnd()
	{
		if (!spinActive || Running())
			return;
		spinActive = false;
		CheckValidPaylines();
		if (OnSpinEnd != null)
			OnSpinEnd.Process();
	}



	@Override
	public boolean OnTaskAnimate()
	{
		super.OnTaskAnimate();

		float symbolHeight = GetSymbolHeight();
		for (int i = 0; i < reels.length; i++)
		{
			Reel reel = reels[i];
			if (reel.state == REEL_SPINNING)
			{
				reel.offset += SPIN_SPEED;
				while (reel.offset >= 1.0f && reel.remaining > 0)
				{
					Rotate(reel, 1);
					reel.remaining--;
					reel.offset -= 1.0f;
				}
				if (reel.remaining <= 0)
					Land(i);
			}
			else if (reel.state == REEL_BOUNCING)
			{
				float depth = BOUNCE_DEPTH * symbolHeight;
				if (bouncebackSpeed <= 0 || depth <= 0)
				{
					EndReelSpin(i);
				}
				else if (!reel.bounceReturning)
				{
					reel.bounce += SPIN_SPEED * symbolHeight;
					if (reel.bounce >= depth)
					{
						reel.bounce = depth;
						reel.bounceReturning = true;
					}
				}
				else
				{
					reel.bounce -= bouncebackSpeed;
					if (reel.bounce <= 0)
						EndReelSpin(i);
				}
			}
			// An event may have changed the reel count.
			if (reels.length <= i)
				break;
		}
		return true;
	}



	//------------------------------------------------------------------------------
	// Paylines


	public void SetPaylineUpdater(SECore.CSEEvent event)
	{
		PaylineUpdater = event;
	}

	/**
	 * Adds a payline through count positions. Position p is reel (p - 1) % reels, row
	 * (p - 1) / reels (row 0 at the bottom).
	 */
	public void AddPayline(PaylineOrder order, int count, int... positions)
	{
		Payline payline = new Payline();
		int n = Math.max(0, Math.min(count, positions.length));
		payline.positions = new int[n];
		System.arraycopy(positions, 0, payline.positions, 0, n);
		paylines.add(payline);
	}

	public int GetPaylineCount()
	{
		return paylines.size();
	}

	/**
	 * Left to right is the one order, so there is nothing to change.
	 */
	public void SetPaylineOrder(int payline, PaylineOrder order)
	{
	}

	/**
	 * The result of the last CheckValidPaylines for that payline.
	 */
	public PaylineInfo GetPaylineInfo(int payline)
	{
		if (payline < 0 || payline >= paylines.size())
			return new PaylineInfo();
		return paylines.get(payline).info;
	}



	/**
	 * Evaluates the window. Each payline, read from the first reel, pays the run from its first
	 * cell of one symbol with wildcards standing in (a scatter ends the run; a run of wildcards only is
	 * paid as the wildcard) through that symbol's pay callback with the run's length. Each scatter
	 * symbol is counted anywhere in the window: its pay callback gives GetSymbolPayInfo and its
	 * feature callback gets the count.
	 */
	public void CheckValidPaylines()
	{
		for (Payline payline : paylines)
			EvaluatePayline(payline);

		for (int id = 0; id < symbols.size(); id++)
		{
			Symbol symbol = symbols.get(id);
			symbol.payInfo = 0.0f;
			if (!symbol.scatter)
				continue;

			int apparitions = 0;
			for (int i = 0; i < reelCount; i++)
				for (int r = 0; r < visibleSymbols; r++)
					if (GetSymbolID(i, r) == id)
						apparitions++;
			if (apparitions == 0)
				continue;

			if (symbol.payCallback != null)
			{
				SECore.FloatPtr winnings = new SECore.FloatPtr(0.0f);
				if (symbol.payCallback.Process(apparitions, winnings))
					symbol.payInfo = winnings.value;
			}
			if (symbol.featureCallback != null)
				symbol.featureCallback.Process(apparitions, new SECore.FloatPtr(0.0f));
		}
	}

	private void EvaluatePayline(Payline payline)
	{
		PaylineInfo info = payline.info;
		info.Reset();

		int[] cells = OrderedCells(payline);
		int target = -1;
		int firstWildcard = -1;
		int length = 0;
		int wildcards = 0;
		for (int cell : cells)
		{
			int id = cell < 0 ? -1 : GetSymbolID(cell / visibleSymbols, cell % visibleSymbols);
			if (!IsValidSymbol(id))
				break;
			Symbol symbol = symbols.get(id);
			if (symbol.wildcard)
			{
				if (firstWildcard == -1)
					firstWildcard = id;
				length++;
				wildcards++;
				continue;
			}
			if (symbol.scatter)
				break;
			if (target == -1)
				target = id;
			else if (id != target)
				break;
			length++;
		}

		int paidAs = target != -1 ? target : firstWildcard;
		if (length == 0 || paidAs == -1)
			return;

		info.Wildcards = wildcards;
		SECore.CSESymbolEvent callback = symbols.get(paidAs).payCallback;
		if (callback == null)
			return;
		SECore.FloatPtr winnings = new SECore.FloatPtr(0.0f);
		if (callback.Process(length, winnings) && winnings.value > 0)
		{
			info.PayAmount = winnings.value;
			info.Length = length;
		}
	}

	/**
	 * The payline's cells from the first reel on, each as reel * visible + row (-1 outside the
	 * window).
	 */
	private int[] OrderedCells(Payline payline)
	{
		int n = payline.positions.length;
		int[] cells = new int[n];
		for (int k = 0; k < n; k++)
		{
			int p = payline.positions[k];
			int reel = reelCount > 0 ? (p - 1) % reelCount : -1;
			int row = reelCount > 0 ? (p - 1) / reelCount : -1;
			cells[k] = (p >= 1 && reel < reelCount && row < visibleSymbols) ? reel * visibleSymbols + row : -1;
		}
		return cells;
	}



	//------------------------------------------------------------------------------
	// Highlights and overlays


	/**
	 * Draws that payline over the reels, its cells lit.
	 */
	public void HighlightPayline(int payline)
	{
		if (payline >= 0 && payline < paylines.size())
			highlightedPaylines.add(payline);
	}

	/**
	 * Takes every payline highlight off and dims the cells (HighlightPayline lights a line's).
	 */
	public void NoHighlights()
	{
		fullHighlight = false;
		highlightedPaylines.clear();
	}

	/**
	 * Every cell at full brightness, no payline highlighted.
	 */
	public void FullHighlight()
	{
		fullHighlight = true;
		highlightedPaylines.clear();
	}

	/**
	 * Draws that payline and flashes its winning cells with the flasher for a while.
	 */
	public void AnimatePayline(int payline)
	{
		if (payline >= 0 && payline < paylines.size())
			paylineAnimations.put(payline, TPlatform.GetInstance().Timer());
	}

	public void StopPaylineAnimation(int payline)
	{
		paylineAnimations.remove(payline);
	}

	/**
	 * True once the payline's flashing is over (or it is not animated).
	 */
	public boolean PaylineAnimationCompleted(int payline)
	{
		Long start = paylineAnimations.get(payline);
		return start == null || TPlatform.GetInstance().Timer() - start >= PAYLINE_ANIMATION_MS;
	}

	/**
	 * Removes the payline highlights and animations.
	 */
	public void DeleteAllOverlays()
	{
		highlightedPaylines.clear();
		paylineAnimations.clear();
	}



	//------------------------------------------------------------------------------
	// Look


	public float GetSymbolWidth()
	{
		return reelCount > 0 ? (float) GetWidth() / reelCount : 0.0f;
	}

	public float GetSymbolHeight()
	{
		return visibleSymbols > 0 ? (float) GetHeight() / visibleSymbols : 0.0f;
	}

	/**
	 * Drawn stretched over the reels (null = none).
	 */
	public void SetReelMask(CSETexture mask)
	{
		reelMask = mask;
	}

	/**
	 * Space left on each side of a reel's symbols, in pixels.
	 */
	public void SetReelSeparatorSize(float size)
	{
		reelSeparatorSize = size;
	}

	/**
	 * The picture (a cell of the texture) that flashes over winning cells.
	 */
	public void SetFlasher(CSETexture texture, float x, float y, float width, float height)
	{
		flasher = texture;
		flasherX = x;
		flasherY = y;
		flasherW = width;
		flasherH = height;
	}

	/**
	 * Pixels a frame a landing reel moves back up after overshooting (0 = no bounce).
	 */
	public void SetBouncebackSpeed(float speed)
	{
		bouncebackSpeed = speed;
	}

	// The flat renderer does not bend the reels, vary the symbol detail or size, or draw a border.
	public void SetMaxBend(float bend)
	{
	}

	public void SetSymbolDetail(int detail)
	{
	}

	public void SetMinSize(float size)
	{
	}

	public void SetBorderSize()
	{
	}



	//------------------------------------------------------------------------------


	@Override
	public void Draw()
	{
		if (SECoreRendering.GetCanvas() == null || reelCount == 0)
			return;

		SetDrawPosition();
		SECoreRendering.PushDrawArea(GetScreenRect());

		float a = GetDrawAlpha();
		float cellW = GetSymbolWidth();
		float cellH = GetSymbolHeight();
		float inset = Math.min(reelSeparatorSize, cellW / 4);

		// Lit cells when not fully highlighted
		boolean[][] lit = null;
		if (!fullHighlight)
		{
			lit = new boolean[reelCount][visibleSymbols];
			for (int p : highlightedPaylines)
				for (int cell : OrderedCells(paylines.get(p)))
					if (cell >= 0)
						lit[cell / visibleSymbols][cell % visibleSymbols] = true;
		}

		for (int i = 0; i < reelCount; i++)
		{
			Reel reel = reels[i];
			float shift;
			if (reel.state == REEL_SPINNING)
				shift = reel.offset * cellH;
			else if (reel.state == REEL_BOUNCING)
				shift = reel.bounce;
			else
				shift = 0.0f;

			float x = i * cellW + inset;
			float w = cellW - 2 * inset;
			int length = reel.strip.length;
			// Rows 0 .. visible, the one above the window coming in from the top
			for (int r = 0; r <= visibleSymbols && length > 0; r++)
			{
				int id = reel.strip[r % length];
				float y = (visibleSymbols - 1 - r) * cellH + shift;
				boolean bright = lit == null || (r < visibleSymbols && lit[i][r]);
				DrawCell(id, x, y, w, cellH, a, bright ? 1.0f : DIM_LEVEL);
			}
			// Permanent cells stay put while their reel spins past them
			if (reel.state != REEL_IDLE)
			{
				for (int r = 0; r < visibleSymbols; r++)
				{
					if (permanent[i][r] == -1)
						continue;
					float y = (visibleSymbols - 1 - r) * cellH;
					boolean bright = lit == null || lit[i][r];
					DrawCell(permanent[i][r], x, y, w, cellH, a, bright ? 1.0f : DIM_LEVEL);
				}
			}
		}

		if (reelMask != null)
			SECoreRendering.DrawTexture(reelMask, 0, 0, GetWidth(), GetHeight(), a);

		// Flashing winning cells
		long now = TPlatform.GetInstance().Timer();
		for (Map.Entry<Integer, Long> animation : paylineAnimations.entrySet())
		{
			int p = animation.getKey();
			long elapsed = now - animation.getValue();
			if (p >= paylines.size() || elapsed >= PAYLINE_ANIMATION_MS || (elapsed / PAYLINE_FLASH_MS) % 2 != 0)
				continue;
			Payline payline = paylines.get(p);
			int[] cells = OrderedCells(payline);
			for (int k = 0; k < payline.info.Length && k < cells.length; k++)
			{
				if (cells[k] < 0)
					continue;
				float x = (cells[k] / visibleSymbols) * cellW + inset;
				float y = (visibleSymbols - 1 - cells[k] % visibleSymbols) * cellH;
				if (flasher != null && flasher.GetBitmap() != null)
					SECoreRendering.DrawTexture(flasher, flasherX, flasherY, flasherW, flasherH,
							x, y, cellW - 2 * inset, cellH, a, 1, 1, 1);
				else
					SECoreRendering.DrawRect(x, y, cellW - 2 * inset, cellH, 4, a, 1, 1, 1);
			}
		}

		// Payline lines
		Set<Integer> lines = new HashSet<>(highlightedPaylines);
		lines.addAll(paylineAnimations.keySet());
		for (int p : lines)
			if (p < paylines.size())
				DrawPaylineLine(p, cellW, cellH, a);

		SECoreRendering.PopDrawArea();
	}

	private void DrawCell(int id, float x, float y, float w, float h, float a, float brightness)
	{
		if (!IsValidSymbol(id))
			return;
		Symbol symbol = symbols.get(id);
		float[] b = SymbolSource(symbol);
		SECoreRendering.DrawTexture(symbol.texture, b[0], b[1], b[2], b[3], x, y, w, h, a,
				red * brightness, green * brightness, blue * brightness);
	}

	/**
	 * A line through the centres of the payline's cells, from the left edge to the right one.
	 */
	private void DrawPaylineLine(int p, float cellW, float cellH, float a)
	{
		Canvas canvas = SECoreRendering.GetCanvas();
		if (canvas == null)
			return;
		int[] cells = OrderedCells(paylines.get(p));
		float ox = SECoreRendering.GetOriginX();
		float oy = SECoreRendering.GetOriginY();

		Path path = new Path();
		boolean started = false;
		float lastY = 0;
		for (int cell : cells)
		{
			if (cell < 0)
				continue;
			float cx = ox + (cell / visibleSymbols + 0.5f) * cellW;
			float cy = oy + (visibleSymbols - 1 - cell % visibleSymbols + 0.5f) * cellH;
			if (!started)
			{
				path.moveTo(ox, cy);
				started = true;
			}
			path.lineTo(cx, cy);
			lastY = cy;
		}
		if (!started)
			return;
		path.lineTo(ox + GetWidth(), lastY);

		float[] c = PAYLINE_COLORS[p % PAYLINE_COLORS.length];
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5.0f);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setARGB(Clamp255(a), Clamp255(c[0]), Clamp255(c[1]), Clamp255(c[2]));
		canvas.drawPath(path, paint);
	}

	private static int Clamp255(float v)
	{
		return Math.max(0, Math.min(255, Math.round(v * 255.0f)));
	}
}
