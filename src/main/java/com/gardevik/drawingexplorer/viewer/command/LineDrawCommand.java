/*
 * Supplies a freehand path to the drag-draw flow: the long-press point is its first vertex, and
 * each applied drag appends the current point, so the path gains one vertex per move past the base
 * class threshold.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.drawing.DrawElement;
import com.gardevik.drawingexplorer.viewer.drawing.PathEntity;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class LineDrawCommand extends DragDrawCommand {
	public LineDrawCommand() {
		index = 2;
	}
	
	@Override
	public DrawElement createShape(GVector2d p) {
		PathEntity path = new PathEntity();
		path.setCode((short) 3);
		path.setStyle(scene.renderScene().getBackgroundColor());
		path.setRotation(scene.getRotateAngle2());
		path.addPoint(p);
		
		StatsReporter.getInstance().report(10030);
		return path;
	}
	
	@Override
	public void updateShape(DrawElement newShape, GVector2d startPoint, GVector2d currentPoint) {
		((PathEntity)newShape).addPoint(currentPoint);
	}
}
