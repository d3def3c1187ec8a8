/*
 * Abstract base for 2D segments that keep their own copies of the end points and report an
 * axis-aligned bounding box.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public abstract class GBaseLine2d extends GBaseObject2d
{
	public final GVector2d startPt;
	public final GVector2d endPt;

	public GBaseLine2d(GVector2d startPt, GVector2d endPt)
	{
		// Copies are taken so later changes to the caller's vectors do not move the line.
		this.startPt = new GVector2d(startPt);
		this.endPt = new GVector2d(endPt);
	}

	@Override
	public GBox2d getBox()
	{
		GBox2d box2 = new GBox2d();
		// All three branches give the plain min/max box. For example, a vertical line from (2,5)
		// to (2,1) yields min (2,1) and max (2,5), a box of zero width.
		if (Double.compare(startPt.x, endPt.x) == 0)
		{
			box2.min.x = startPt.x;
			box2.min.y = Math.min(startPt.y, endPt.y);
			box2.max.x = startPt.x;
			box2.max.y = Math.max(startPt.y, endPt.y);
		}
		else if (Double.compare(startPt.y, endPt.y) == 0)
		{
			box2.min.x = Math.min(startPt.x, endPt.x);
			box2.min.y = startPt.y;
			box2.max.x = Math.max(startPt.x, endPt.x);
			box2.max.y = startPt.y;

		}
		else
		{
			box2.min.x = Math.min(startPt.x, endPt.x);
			box2.min.y = Math.min(startPt.y, endPt.y);
			box2.max.x = Math.max(startPt.x, endPt.x);
			box2.max.y = Math.max(startPt.y, endPt.y);
		}
		return box2;
	}
}
