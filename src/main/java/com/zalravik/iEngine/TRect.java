package com.zalravik.iEngine;

/**
 * A rectangle given by its corners: x2 and y2 lie just outside it.
 */
public class TRect
{
	public int x1;
	public int y1;
	public int x2;
	public int y2;

	public TRect()
	{
	}

	public TRect(int x1, int y1, int x2, int y2)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public TRect(float x1, float y1, float x2, float y2)
	{
		this((int) x1, (int) y1, (int) x2, (int) y2);
	}

	public boolean Contains(int x, int y)
	{
		return x >= x1 && x < x2 && y >= y1 && y < y2;
	}

	public boolean Contains(TPoint p)
	{
		return Contains(p.x, p.y);
	}

	public int GetWidth()
	{
		return x2 - x1;
	}

	public int GetHeight()
	{
		return y2 - y1;
	}
}
