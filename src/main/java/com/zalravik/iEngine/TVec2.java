package com.zalravik.iEngine;

/**
 * A float vector: positions and directions of the particle effects.
 */
public class TVec2
{
	public float x;
	public float y;

	public TVec2()
	{
	}

	public TVec2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
