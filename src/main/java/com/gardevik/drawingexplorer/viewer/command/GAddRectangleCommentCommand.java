/*
 * Drag command for a rectangle comment. Its fixed corner is the touch-down point, and its opposite
 * corner follows the finger through the base class's scroll updates.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.viewer.drawing.GBaseDrawingItem;
import com.gardevik.drawingexplorer.viewer.drawing.GRectangleItem;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class GAddRectangleCommentCommand extends GAddLinearCommentCommand{

	public GAddRectangleCommentCommand() {
		super();
		this.type = 3;
	}
	
	@Override
	public GBaseDrawingItem CreateDrawingitem(GVector2d startPt){
		GRectangleItem drawingitem = new GRectangleItem();
		drawingitem.setLineWidth((short)3);
		drawingitem.setColor(drawingscene.getCommentColor());
		// Only the end point changes later, so this corner stays anchored for the whole drag.
		drawingitem.setStartPt(startPt);
		return drawingitem;
	}
	
	@Override
	public void UpdateDrawingitem(GBaseDrawingItem drawingitem, GVector2d startPt, GVector2d curPt) 
	{
		((GRectangleItem)drawingitem).setEndPt(curPt);
	}
}
