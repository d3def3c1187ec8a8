/*
 * Places a DimensionShape with two taps, either plain taps (onMove) or long presses. The first tap
 * snaps to a nearby feature point, creates the shape with the document color, scale and view
 * rotation, and shows it as a preview. The second tap snaps using the first point as a reference,
 * sets the end point, adds the shape to the document and passes it to tool 1. Between taps,
 * onRelease keeps one hover marker on the feature point under the finger. Activation goes through
 * ProgressTool, which may first rebuild the scene's line index.
 */
package app.drawing.tool;

import app.display.Density;
import app.display.GlDrawable;
import app.display.RgbaColor;
import app.display.Shape;
import app.drawing.dimension.DimensionShape;
import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class LineTool extends ProgressTool {

    /**
     * A copy of the start point. It is the reference point for second-tap snapping and for the
     * zero-length check.
     */
    public GVector2d anchor = new GVector2d();
    /**
     * Set to 0 before the start point is placed and to 1 while waiting for the end point.
     */
    public int step = 0;
    public DimensionShape line = null;
    /**
     * The highlight for the feature point found on the latest release; at most one is in the scene
     * at a time.
     */
    public Shape hoverMarker = null;

    public LineTool() {
        kind = 8;
        // tempShape starts out null.
        tempShape = null;
    }

    @Override
    public void onMove(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        GVector2d wp = scene.screenToWorldPoint(x, y);
        // Plain taps snap within 30 density-independent units, while long presses and hover use
        // 10.
        int radius = Density.getInstance().toPixels(30);
        if (step == 0) {
            GFeaturePoint fp = scene.getFeaturePointAt((float)wp.x, (float)wp.y, radius);
            if (fp.type != 0) {
                wp.set(fp.x, fp.y);
            }
            line = new DimensionShape();
            line.setLayer(scene.getCadDocument().getColor());
            float scale = scene.getCadDocument().getScale();
            line.setScale(scale);
            line.setRotation(scene.getRotateAngle2());
            line.setStartPoint(wp);
            anchor.set(wp);
            GlDrawable ds = line.getShape();
            if (ds != null) {
                scene.replaceSceneItem(ds);
            }
            ++step;
            // The step-two prompt depends on whether the mouse view is active.
            if (view.isMouseViewActive()) {
            		sendMessageChange(R.string.line_dimension_step2);
            }
            else {
            		sendMessageChange(R.string.line_dimension_step2_fixed);
            }
        } else if (step == 1) {
            GFeaturePoint fp = scene.getFeaturePointAtWithPrePoint((float)wp.x,
                    (float)wp.y, radius, (float) anchor.x, (float) anchor.y);
            if (fp.type != 0) {
                wp.set(fp.x, fp.y);
            }
            // A second tap within 0.00001 of the start point is ignored, and the tool stays at
            // step 1.
            if (anchor.isEqualTo(wp, 0.00001)) {
                return;
            }
            line.setEndPoint(wp);
            scene.getCadDocument().addShape(line);
            scene.clearSceneItems();

            // The finished shape is handed to tool 1 as its only argument.
            Object [] arg = new Object[1];
            arg[0] = line;
            view.getGestureHandler().switchTool(1, arg);
            sendCommentAdd();
            StatsReporter.getInstance().reportFunction(10074);
        }
    }
    
    @Override
    public void activate() {
    		super.activate();
    		sendMessageChange(R.string.line_dimension_msg);
    }

    /**
     * Follows the same two steps as onMove, but with a 10-unit snap radius and the plain step-two
     * prompt.
     */
    @Override
    public void onLongPress(int x, int y) {

        DrawingScene scene = (DrawingScene) view.getScene();
        GVector2d wp = scene.screenToWorldPoint(x, y);
        int radius = Density.getInstance().toPixels(10);
        if (step == 0) {
            GFeaturePoint fp = scene.getFeaturePointAt((float) wp.x,
                    (float) wp.y, radius);
            if (fp.type != 0) {
                wp.set(fp.x, fp.y);
            }
            line = new DimensionShape();
            line.setLayer(scene.getCadDocument().getColor());
            float scale = scene.getCadDocument().getScale();
            line.setScale(scale);
            line.setRotation(scene.getRotateAngle2());
            line.setStartPoint(wp);
            anchor.set(wp);
            GlDrawable ds = line.getShape();
            if (ds != null) {
                scene.replaceSceneItem(ds);
            }
            ++step;
            sendMessageChange(R.string.line_dimension_step2);
        } else if (step == 1) {
            GFeaturePoint fp = scene.getFeaturePointAtWithPrePoint((float)wp.x,
                    (float)wp.y, radius, (float) anchor.x, (float) anchor.y);
            if (fp.type != 0) {
                wp.set(fp.x, fp.y);
            }
            if (anchor.isEqualTo(wp, 0.00001)) {
                return;
            }
            line.setEndPoint(wp);
            scene.getCadDocument().addShape(line);
            scene.clearSceneItems();
            
            Object [] arg = new Object[1];
            arg[0] = line;
            view.getGestureHandler().switchTool(1, arg);
            sendCommentAdd();
            StatsReporter.getInstance().reportFunction(10074);
        }
    }

    @Override
    public void onRelease(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        // Removes the previous marker first, so only one marker is ever shown.
        if (hoverMarker != null) {
            scene.removeItem(hoverMarker);
            hoverMarker = null;
        }
        int fuzzy = Density.getInstance().toPixels(10);
        GVector2d wp = scene.screenToWorldPoint(x, y);
        GFeaturePoint fp = null;
        if (step == 0) {
            fp = scene.getFeaturePointAt((float) wp.x, (float) wp.y, fuzzy);
        } else {
            fp = scene.getFeaturePointAtWithPrePoint((float)wp.x, (float)wp.y,
                    fuzzy, (float) anchor.x, (float) anchor.y);
        }
        // Before the start point exists, snapping is absolute; afterwards it is relative to the
        // anchor. When createShape returns null, no marker is shown.
        hoverMarker = createShape(fp);
        if (hoverMarker != null) {
            hoverMarker.setColor(new RgbaColor(0xD7FF));
            scene.addItem(hoverMarker);
        }
    }

    @Override
    public void onReset() {
    	// Repeats the prompt that matches the current step.
    	if (step == 0) {
    		sendMessageChange(R.string.line_dimension_step1);
    	}
    	else {
    		sendMessageChange(R.string.line_dimension_step2);
    	}
        StatsReporter.getInstance().reportFunction(10071);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

}
