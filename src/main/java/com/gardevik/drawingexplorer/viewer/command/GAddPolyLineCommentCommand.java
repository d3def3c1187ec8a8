/*
 * Drag command for a freehand polyline comment. The touch-down point becomes the first vertex, and
 * each counted scroll step appends the current point.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.viewer.drawing.GBaseDrawingItem;
import com.gardevik.drawingexplorer.viewer.drawing.GPolyLineItem;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class GAddPolyLineCommentCommand extends GAddLinearCommentCommand{

	public GAddPolyLineCommentCommand() {
		super();
		this.type = 2;
	}
	
	@Override
	public GBaseDrawingItem CreateDrawingitem(GVector2d startPt){
		GPolyLineItem drawingitem = new GPolyLineItem();
		drawingitem.setLineWidth((short)3);
		
		drawingitem.setColor(drawingscene.getCommentColor());
		
		// Further vertices are added only when the base class's squared move exceeds 10, so tiny
		// jitters add none.
		drawingitem.addLineVertex(startPt);
		return drawingitem;
	}
	
	@Override
	public void UpdateDrawingitem(GBaseDrawingItem drawingitem, GVector2d startPt, GVector2d curPt) 
	{
		((GPolyLineItem)drawingitem).addLineVertex(curPt);
	}
}
