/*
 * Outlines a box as four dotted edges, each its own GDottedLine2DSceneObj child with the same
 * width and color.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class GDottedBox2DSceneObj extends GCompositeSceneObj {

	private int lineWidth ;
	
	GColor color ;
	public GDottedBox2DSceneObj(GBox2d box,int lineWidth,GColor color) {		
		// Width and color must be stored before the edges are added, because addOneLineSceneObj
		// reads them.
		this.lineWidth = lineWidth;
		this.color = color;
		GVector2d leftTopPt = new GVector2d(box.min.x,box.max.y);
		GVector2d rightBottomPt = new GVector2d(box.max.x,box.min.y);
		
		// The edges run min, top-left, max, bottom-right and back to min.
		addOneLineSceneObj(new GLine2d(box.min, leftTopPt));
		addOneLineSceneObj(new GLine2d(leftTopPt, box.max));
		addOneLineSceneObj(new GLine2d(box.max, rightBottomPt));
		addOneLineSceneObj(new GLine2d(rightBottomPt, box.min));
	}
	
	private void addOneLineSceneObj(GLine2d line){
		GDottedLine2DSceneObj obj = new GDottedLine2DSceneObj(line);
		obj.setLineWidth(lineWidth);
		obj.SetSingleColor(color);
		AddSceneObj(obj);
	}

}
