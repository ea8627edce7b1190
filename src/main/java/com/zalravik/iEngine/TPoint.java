package com.zalravik.iEngine;

/**
 * A point in design coordinates.
 */
public class TPoint
{
	public int x;
	public int y;

	public TPoint()
	{
	}

	public TPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
