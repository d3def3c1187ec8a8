/*
 * Circle with a public center and radius; getBox returns the square of side 2·radius around the
 * center.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public class GCircle2d extends GGeometry2d {
	public GVector2d center;
	public double radius;

	public GCircle2d() {
		this.center = new GVector2d();
	}

	@Override
	public GBox2d getBox() {
		GBox2d box = new GBox2d();

		box.min.x = center.x - radius;
		box.max.x = center.x + radius;
		box.min.y = center.y - radius;
		box.max.y = center.y + radius;
		return box;
	}
}
