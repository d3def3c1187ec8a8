/*
 * Supplies a rotated rectangle to the drag-draw flow: the long-press point becomes its start
 * corner, and each applied drag moves its end corner.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.drawing.DrawElement;
import com.gardevik.drawingexplorer.viewer.drawing.RotatedRectangle;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class CurveDrawCommand extends DragDrawCommand {
	public CurveDrawCommand() {
		index = 3;
	}
	
	@Override
	public DrawElement createShape(GVector2d p) {
		RotatedRectangle rect = new RotatedRectangle();
		rect.setCode((short) 3);
		// Style comes from the render scene's background color and rotation from the scene's angle
		// at the moment of the long press.
		rect.setStyle(scene.renderScene().getBackgroundColor());
		rect.setRotation(scene.getRotateAngle2());
		rect.setStartPoint(p);

		StatsReporter.getInstance().report(10010);
		return rect;
	}
	
	@Override
	public void updateShape(DrawElement newShape, GVector2d startPoint, GVector2d currentPoint) {
		((RotatedRectangle)newShape).setEndPoint(currentPoint);
	}
}
