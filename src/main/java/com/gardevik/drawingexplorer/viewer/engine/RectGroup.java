/*
 * Builds a rectangle outline as four dashed lines joining consecutive box corners, with the last
 * line closing back to the first.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class RectGroup extends ElementGroup {
    private int lineWidth;
    ShapeColor color;
    public RectGroup(GBox2d boundingRect, int lineWidth, ShapeColor color) {
        super();
        this.lineWidth = lineWidth;
        this.color = color;
        // Both fields are set above because addEdge reads them. Each edge copies the color's
        // components, so later changes to color do not reach the edges.
        GVector2d[] pts = boundingRect.getCorners();
        addEdge(new GLine2d(pts[0], pts[1]));
        addEdge(new GLine2d(pts[1], pts[2]));
        addEdge(new GLine2d(pts[2], pts[3]));
        addEdge(new GLine2d(pts[3], pts[0]));
    }
    
    private void addEdge(GLine2d line) {
        DashedLine dashedLine = new DashedLine(line);
        dashedLine.setLineWidth(lineWidth);
        dashedLine.setColor(color);
        addElement(dashedLine);
    }
}
