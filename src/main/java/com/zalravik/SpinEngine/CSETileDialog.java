package com.zalravik.SpinEngine;

import android.graphics.Canvas;
import android.graphics.Path;

import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TWindow;

//------------------------------------------------------------------------------
/**
 * Takes what it holds (a dialog the caller adopts into it) off the screen tile by tile. On
 * PopOut the area is cut into cols x rows tiles that shrink away in the TileDirection's order;
 * the contents draw clipped to the tiles still there and take no clicks. When the last tile is
 * gone, SetOnTransitionEnd runs (the callers move the dialog back out of it there), then the
 * tile dialog destroys itself.
 *
 * The area is the tile dialog's bounds, or, when it has none, the bounds of what it holds.
 */
public class CSETileDialog extends CSEDialog
{
	/**
	 * The order the tiles go in: by columns, by rows, or along a diagonal from a corner.
	 */
	public enum TileDirection
	{
		Tile_LeftToRight(0),
		Tile_RightToLeft(1),
		Tile_TopToBottom(2),
		Tile_BottomToTop(3),
		Tile_TopLeftToBottomRight(4),
		Tile_TopRightToBottomLeft(5),
		Tile_BottomLeftToTopRight(6),
		Tile_BottomRightToTopLeft(7);

		private final int intValue;

		TileDirection(int value)
		{
			intValue = value;
		}

		public int getValue()
		{
			return intValue;
		}

		/**
		 * Values out of range give Tile_LeftToRight.
		 */
		public static TileDirection forValue(int value)
		{
			for (TileDirection d : values())
				if (d.intValue == value)
					return d;
			return Tile_LeftToRight;
		}
	}

	/**
	 * Frames from the first tile starting to go to the last one starting.
	 */
	private static final int SWEEP_FRAMES = 30;

	/**
	 * Frames a tile takes to shrink away.
	 */
	private static final int SHRINK_FRAMES = 5;

	private int columns = 1;
	private int rows = 1;
	private TileDirection tileDirection = TileDirection.Tile_LeftToRight;

	private boolean tiling = false;
	private int frame = 0;
	// Area being tiled, relative to this window
	private TRect area = null;



	//------------------------------------------------------------------------------


	public CSETileDialog()
	{
		super();
	}



	public void SetNumberOfTiles(int columns, int rows)
	{
		this.columns = Math.max(1, columns);
		this.rows = Math.max(1, rows);
	}

	public void SetTileDirection(TileDirection direction)
	{
		if (direction != null)
			tileDirection = direction;
	}



	//------------------------------------------------------------------------------


	/**
	 * Starts taking the contents off, tile by tile.
	 */
	@Override
	public void PopOut()
	{
		if (tiling)
			return;
		area = GetTiledArea();
		tiling = true;
		frame = 0;
		Enable();
		BlockClicks(area.x1, area.y1, area.x2 - area.x1, area.y2 - area.y1);
	}

	/**
	 * The own bounds; without them the union of the children's; without those the screen.
	 */
	private TRect GetTiledArea()
	{
		if (GetWidth() > 0 && GetHeight() > 0)
			return new TRect(0, 0, GetWidth(), GetHeight());

		TRect u = null;
		for (TWindow child : GetChildren())
		{
			if (IsGuard(child) || child.GetWidth() <= 0 || child.GetHeight() <= 0)
				continue;
			int x = child.GetWindowPos().x;
			int y = child.GetWindowPos().y;
			if (u == null)
				u = new TRect(x, y, x + child.GetWidth(), y + child.GetHeight());
			else
			{
				u.x1 = Math.min(u.x1, x);
				u.y1 = Math.min(u.y1, y);
				u.x2 = Math.max(u.x2, x + child.GetWidth());
				u.y2 = Math.max(u.y2, y + child.GetHeight());
			}
		}
		if (u != null)
			return u;

		TRect s = GetScreenRect();
		return new TRect(-s.x1, -s.y1, SECoreRendering.GetScreenDesignWidth() - s.x1,
				SECoreRendering.GetScreenDesignHeight() - s.y1);
	}

	/**
	 * 0 for the tiles that go first, 1 for the last ones.
	 */
	private float GetTileRank(int column, int row)
	{
		float cx = columns > 1 ? column / (float) (columns - 1) : 0;
		float ry = rows > 1 ? row / (float) (rows - 1) : 0;
		switch (tileDirection)
		{
		case Tile_RightToLeft:
			return 1 - cx;
		case Tile_TopToBottom:
			return ry;
		case Tile_BottomToTop:
			return 1 - ry;
		case Tile_TopLeftToBottomRight:
			return (cx + ry) / 2;
		case Tile_TopRightToBottomLeft:
			return ((1 - cx) + ry) / 2;
		case Tile_BottomLeftToTopRight:
			return (cx + (1 - ry)) / 2;
		case Tile_BottomRightToTopLeft:
			return ((1 - cx) + (1 - ry)) / 2;
		default:
			return cx;
		}
	}

	/**
	 * How much of a tile is left this frame: 1 whole, 0 gone.
	 */
	private float GetTileSize(int column, int row)
	{
		float start = GetTileRank(column, row) * SWEEP_FRAMES;
		float t = (frame - start) / SHRINK_FRAMES;
		return Math.max(0.0f, Math.min(1.0f, 1.0f - t));
	}



	//------------------------------------------------------------------------------


	@Override
	public boolean OnTaskAnimate()
	{
		super.OnTaskAnimate();
		if (destroyed || !tiling)
			return true;

		++frame;
		if (frame < SWEEP_FRAMES + SHRINK_FRAMES)
			return true;

		// Every tile is gone
		tiling = false;
		RemoveGuard();
		SECore.CSEEvent event = GetOnTransitionEnd();
		if (event != null)
			event.Process();
		if (!destroyed)
			SECore.DestroyGameWindow(this);
		return true;
	}



	/**
	 * While tiling, the contents the manager draws next are clipped to the tiles left (the
	 * clip ends at the guard, the last child).
	 */
	@Override
	public void Draw()
	{
		super.Draw();
		if (!tiling || area == null)
			return;
		Canvas canvas = BeginChildClip();
		if (canvas == null)
			return;

		TRect s = GetScreenRect();
		float w = (area.x2 - area.x1) / (float) columns;
		float h = (area.y2 - area.y1) / (float) rows;
		Path path = new Path();
		for (int c = 0; c < columns; c++)
		{
			for (int r = 0; r < rows; r++)
			{
				float size = GetTileSize(c, r);
				if (size <= 0)
					continue;
				float cx = s.x1 + area.x1 + (c + 0.5f) * w;
				float cy = s.y1 + area.y1 + (r + 0.5f) * h;
				// Whole tiles overlap by half a pixel so no seams show between them.
				float hw = size >= 1 ? w / 2 + 0.5f : w * size / 2;
				float hh = size >= 1 ? h / 2 + 0.5f : h * size / 2;
				path.addRect(cx - hw, cy - hh, cx + hw, cy + hh, Path.Direction.CW);
			}
		}
		canvas.clipPath(path);
	}
}
