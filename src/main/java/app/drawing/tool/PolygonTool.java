/*
 * Drag tool of kind 4 that creates a rotated rectangle annotation when a drag starts and reshapes
 * it from the start and current points while the drag goes on.
 */
package app.drawing.tool;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.drawing.main.StatsReporter;
import app.drawing.dimension.Annotation;
import app.drawing.dimension.RotatedRectShape;

public class PolygonTool extends DragTool {
    public PolygonTool() {
        super();
        kind = 4;
    }

    @Override
    public Annotation createAnnotation(GVector2d pt1) {
        RotatedRectShape dsi = new RotatedRectShape();
        dsi.setLineStyle((short) 3);
        dsi.setLayer(scene.getCadDocument().getColor());
        // The rectangle takes the scene's rotation angle as its rotation.
        dsi.setRotation(scene.getRotateAngle2());

        StatsReporter.getInstance().reportFunction(10020);
        return dsi;
    }

    @Override
    public void updateShape(Annotation cItem, GVector2d pt1, GVector2d pt2) {
        RotatedRectShape rr = (RotatedRectShape)cItem;
        rr.setFromPoints(pt1, pt2);
    }
}
