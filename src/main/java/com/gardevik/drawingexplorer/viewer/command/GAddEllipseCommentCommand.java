/*
 * Drag command that draws an ellipse comment fitted to the box spanned by the touch-down point and
 * the current finger point. It uses the shared drag flow of GAddLinearCommentCommand.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.viewer.drawing.GBaseDrawingItem;
import com.gardevik.drawingexplorer.viewer.drawing.GEllipseItem;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class GAddEllipseCommentCommand extends GAddLinearCommentCommand {
	
	public GAddEllipseCommentCommand()
	{
		super();
		this.type = 4;
	}
	
	@Override
	public GBaseDrawingItem CreateDrawingitem(GVector2d startPt)
	{
		GEllipseItem drawingitem = new GEllipseItem();
		drawingitem.setLineWidth((short)3);
		drawingitem.setColor(drawingscene.getCommentColor());
		return drawingitem;
	}
	
	
	@Override
	public void UpdateDrawingitem(GBaseDrawingItem drawingitem, GVector2d startPt, GVector2d curPt)
	{
		// Centre is the midpoint and each radius is half the box side, e.g. start (0,0) and
		// current (4,-2) give centre (2,-1) and radii 2 and 1. Dragging in either direction gives
		// the same ellipse.
		GVector2d centerPt = GVector2d.midPoint(startPt, curPt);
		double xRadius =  Math.abs(curPt.x - startPt.x)*0.5;
		double yRadius = Math.abs(curPt.y - startPt.y)*0.5;
		((GEllipseItem)drawingitem).setParams(centerPt, xRadius, yRadius);
	}
}
