/*
 * Axis-aligned ellipse given by a centre and separate x and y radii. Its box is the centre plus or
 * minus each radius, so centre (0,0) with radii 3 and 1 gives a box from (-3,-1) to (3,1).
 */
package com.gardevik.drawingexplorer.viewer.geo;

public class GEllipse2d extends GBaseObject2d
{
	public final GVector2d centerPt = new GVector2d();
	public double xAxisRadius;
	public double yAxisRadius;


	@Override
	public GBox2d getBox()
	{
		GBox2d box = new GBox2d();
		box.min.x = this.centerPt.x - this.xAxisRadius;
		box.max.x = this.centerPt.x + this.xAxisRadius;
		box.min.y = this.centerPt.y - this.yAxisRadius;
		box.max.y = this.centerPt.y + this.yAxisRadius;
		return box;
	}
}
