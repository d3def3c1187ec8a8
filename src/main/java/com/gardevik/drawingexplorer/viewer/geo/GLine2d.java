package com.gardevik.drawingexplorer.viewer.geo;

/**
 * Straight segment; adds nothing to GSegment2d's endpoints and bounding box.
 */
public class GLine2d extends GSegment2d {
	
	public GLine2d() {
		super();
	}
	
	public GLine2d(GVector2d paramGPoint2D1, GVector2d paramGPoint2D2) {
		super(paramGPoint2D1, paramGPoint2D2);
	}
	
}
