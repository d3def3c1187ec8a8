/*
 * Lets the user drag out an ArcBorderShape. The press creates the shape with a radius scaled by
 * the scene's scale ratio, and each drag step sets its two endpoints from the start and current
 * points. On release the shape is added to the document only if it accepts that span.
 */
package app.drawing.tool;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.drawing.dimension.Annotation;
import app.drawing.dimension.ArcBorderShape;
import app.drawing.main.StatsReporter;

public class CircleTool extends DragTool {

    @Override
	public Annotation createAnnotation(GVector2d p) {
        // The base radius of 25 is multiplied by the scene's scale ratio, so a ratio of 2 gives a
        // starting radius of 50.
        double r = 25.0f * scene.getScaleRatio();
        Annotation shape = new ArcBorderShape(r);
        ((ArcBorderShape) shape).setLineWidth((short) 3);
        shape.setLayer(scene.getCadDocument().getColor());
        shape.setRotation(scene.getRotateAngle2());
        StatsReporter.getInstance().reportFunction(10360);
        return shape;
    }
    
	@Override
    public void onClear() {
		if (ghost != null) {
			// A non-null ghost means at least one drag step passed DragTool's movement threshold.
			// The shape is still checked with isValidSpan, and a rejected shape is dropped, but
			// the preview is cleared either way.
			if (((ArcBorderShape) shape).isValidSpan(startPoint, curPoint)) {
				scene.getCadDocument().addShape(shape);
				sendCommentAdd();
			}
			scene.clearSceneItems();
		}

		if (!isChildReady())
			state = finishedState;
    }

    @Override
    public void updateShape(Annotation shape, GVector2d p0, GVector2d p1) {
        if (shape != null && p0 != null) {
            ((ArcBorderShape) shape).setEndpoints(p0, p1);
        }
    }

}
