/*
 * Straight segment; all behavior, including getBox, comes from GSegment2d.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public class GLine2d extends GSegment2d {
	
	public GLine2d() {
		super();
	}
	
	public GLine2d(GVector2d start, GVector2d end) {
		super(start, end);
	}
	
}
