/*
 * Base for shapes running between two endpoints. The constructors copy the given points, so later
 * edits to the caller's vectors do not reach the segment. getBox returns the per-axis min and max
 * of the two endpoints, which is a zero-width or zero-height box for vertical or horizontal
 * segments.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public abstract class GSegment2d extends GGeometry2d {
	/**
	 * The references are final, but the coordinates can be changed in place, as GArc2d does.
	 */
	public final GVector2d startPt;
	public final GVector2d endPt;

	public GSegment2d() {
		this.startPt = new GVector2d();
		this.endPt = new GVector2d();
	}

	public GSegment2d(GVector2d ptA, GVector2d ptB) {
		this.startPt = new GVector2d(ptA);
		this.endPt = new GVector2d(ptB);
	}

	@Override
	public GBox2d getBox() {
		GBox2d box = new GBox2d();

		// Every branch ends with the same per-axis min and max of the endpoints.
		if (Double.compare(this.startPt.x, this.endPt.x) == 0) {
			box.min.x = this.startPt.x;
			box.min.y = Math.min(this.startPt.y, this.endPt.y);
			box.max.x = this.startPt.x;
			box.max.y = Math.max(this.startPt.y, this.endPt.y);
		} else if (Double.compare(this.startPt.y, this.endPt.y) == 0) {
			box.min.x = Math.min(this.startPt.x, this.endPt.x);
			box.min.y = this.startPt.y;
			box.max.x = Math.max(this.startPt.x, this.endPt.x);
			box.max.y = this.startPt.y;
		} else {
			box.min.x = Math.min(this.startPt.x, this.endPt.x);
			box.min.y = Math.min(this.startPt.y, this.endPt.y);
			box.max.x = Math.max(this.startPt.x, this.endPt.x);
			box.max.y = Math.max(this.startPt.y, this.endPt.y);
		}

		return box;
	}
}
