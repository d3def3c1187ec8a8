/*
 * Freehand drag tool. The press creates a BulgePolyline with the press point as its first vertex,
 * and each drag step that passes DragTool's movement threshold appends the current point. The
 * line's detail therefore depends on how often that threshold is met.
 */
package app.drawing.tool;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.drawing.dimension.Annotation;
import app.drawing.dimension.BulgePolyline;
import app.drawing.main.StatsReporter;

public class PolylineTool extends DragTool {

    public PolylineTool() {
        kind = 2;
    }

    @Override
    public Annotation createAnnotation(GVector2d p) {
        // The polyline takes a line width of 3, the document's current color and the view
        // rotation.
        Annotation shape = new BulgePolyline();
        ((BulgePolyline) shape).setLineWidth((short) 3);
        shape.setLayer(scene.getCadDocument().getColor());
        shape.setRotation(scene.getRotateAngle2());
        ((BulgePolyline) shape).addVertex(p);
        StatsReporter.getInstance().reportFunction(10030);
        return shape;
    }

    /**
     * Ignores p0 and only appends p1, so every qualifying drag step adds one vertex.
     */
    @Override
    public void updateShape(Annotation shape, GVector2d p0, GVector2d p1) {
        ((BulgePolyline) shape).addVertex(p1);
    }

}
