/*
 * Drag tool for a RectangleShape. The press sets one corner from the start point, and each drag
 * step that passes DragTool's movement threshold sets the opposite corner to the current point.
 * DragTool's onClear commits the shape on release.
 */
package app.drawing.tool;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.drawing.dimension.Annotation;
import app.drawing.dimension.RectangleShape;
import app.drawing.main.StatsReporter;

public class SegmentTool extends DragTool {

    public SegmentTool() {
        kind = 3;
    }

    @Override
    public Annotation createAnnotation(GVector2d p) {
        RectangleShape shape = new RectangleShape();
        shape.setLineWidth((short) 3);
        shape.setLayer(scene.getCadDocument().getColor());
        shape.setRotation(scene.getRotateAngle2());
        // The shape is drawn with line width 3, the document's current color and the view
        // rotation, and the press point is its fixed corner.
        shape.setStart(p);
        StatsReporter.getInstance().reportFunction(10010);
        return shape;
    }

    @Override
    public void updateShape(Annotation shape, GVector2d p0, GVector2d p1) {
        ((RectangleShape) shape).setEnd(p1);
    }

}
