/*
 * A mutable integer pixel position; set overwrites both coordinates in place.
 */
package com.gardevik.drawingexplorer.viewer.geo;

/**
 * A point in screen pixels.
 */
public class GVector2i
{
	public int x;
	public int y;

	public GVector2i()
	{
		this.x = 0;
		this.y = 0;
	}

	public GVector2i(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void set(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
