/*
 * Supplies the shape for DragDrawCommand: createShape makes a RotatedRect styled from the scene
 * and turned to the scene's rotation angle, and updateShape sizes it from the two drag endpoints.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.drawing.DrawElement;
import com.gardevik.drawingexplorer.viewer.drawing.RotatedRect;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class PolyCreateTool extends DragDrawCommand
{
    public PolyCreateTool() {
        super();
        this.index = 4;
    }
    
    @Override
    public DrawElement createShape(final GVector2d pos) {
        final RotatedRect rect = new RotatedRect();
        rect.setLineStyle((short) 3);
        rect.setStyle(this.scene.renderScene().getBackgroundColor());
        rect.setRotation(this.scene.getRotateAngle2());
        StatsReporter.getInstance().report(10020);
        return (DrawElement)rect;
    }
    
    @Override
    public void updateShape(final DrawElement shape, final GVector2d start, final GVector2d end) {
        ((RotatedRect)shape).setFromEndpoints(start, end);
    }
}
