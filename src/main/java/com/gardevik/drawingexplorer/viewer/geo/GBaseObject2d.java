/*
 * Root type for 2D geometry; each subclass must report its axis-aligned bounding box as a GBox2d.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public abstract class GBaseObject2d
{
	public abstract GBox2d getBox();
}
