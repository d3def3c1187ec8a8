/*
 * Base for 2D shapes; each one reports its axis-aligned bounding box.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public abstract class GGeometry2d {
	public abstract GBox2d getBox();
}
