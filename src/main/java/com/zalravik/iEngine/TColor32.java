package com.zalravik.iEngine;

/**
 * An 8 bit per channel colour.
 */
public class TColor32
{
	public int r;
	public int g;
	public int b;
	public int a;

	public TColor32(int r, int g, int b, int a)
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
