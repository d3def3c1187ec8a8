/*
 * Dimensions the length of an open arc in two steps, tracked by step. In step 0, a release over an
 * open arc near the pointer shows a small marker there. A long press on such an arc creates an
 * ArcLengthDimension with the document's color and scale and the scene's rotation, and adds it to
 * the drawing. In step 1, each release moves that dimension's label to the pointer, and the next
 * long press saves the document and switches the gesture handler to tool 1. previewItem holds the
 * single marker on screen, which onClear and each release remove.
 */
package app.drawing.tool;

import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.drawing.dimension.ArcLengthDimension;
import app.display.Density;
import app.display.RectPairLine;
import app.display.RgbaColor;
import app.display.Shape;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

/**
 * Arc dimension tool. The first long press picks an open arc, release positions the label, and the
 * second long press ends the command.
 */
public class ArcLengthTool extends ProgressTool {

    /**
     * This is set in step 0 and read in step 1, where the release path uses it without a null
     * check.
     */
    public ArcLengthDimension arcCommand;
    public int step;
    /**
     * This holds at most one marker, since each release removes the old one before it may add a
     * new one.
     */
    public Shape previewItem;

    public ArcLengthTool() {
        super();
        this.kind = 269;
        step = 0;
    }

    @Override
    public void finish() {
        // This clears every scene item, not only the marker, before the base class finishes.
        DrawingScene scene = (DrawingScene) view.getScene();
        scene.clearSceneItems();
        super.finish();
    }

    @Override
    public void onClear() {
        GScene scene = (DrawingScene) view.getScene();
        if (previewItem != null) {
            scene.removeSceneItem(previewItem);
            previewItem = null;
        }
    }

    @Override
    public void activate() {
        super.activate();
        view.expandMouseViewIfAttached();
        previewItem = null;
        arcCommand = null;
        sendMessageChange(R.string.msg_please_select_the_object);
        StatsReporter.getInstance().reportFunction(10110);
    }

    @Override
    public void onLongPress(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        if (step == 0) {
            // The hit tolerance is 5 passed through Density.toPixels, the same value the release
            // path uses.
            GArc2d arc = scene.getArcAt(x, y, Density.getInstance().toPixels(5.0f));
            // Closed arcs are not accepted. The dimension is added to the drawing at once and is
            // then positioned in step 1.
            if (arc != null && !arc.isClosed()) {
                arcCommand = new ArcLengthDimension(arc);
                arcCommand.setLayer(scene.getCadDocument().getColor());
                float defaultScale = scene.getCadDocument().getScale();
                arcCommand.setScale(defaultScale);
                arcCommand.setRotation(scene.getRotateAngle2());
                scene.getCadDocument().addShape(arcCommand);
                step += 1;
                sendMessageChange(R.string.msg_please_tap_direction_label);
            }
        } else {
            scene.getCadDocument().save(false);
            view.getGestureHandler().switchTool(1, (Object[]) null);
            sendCommentAdd();
            StatsReporter.getInstance().reportFunction(10111);
        }
    }

    @Override
    public void onRelease(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        GVector2d worldPos = scene.screenToWorldPoint(x, y);
        if (previewItem != null) {
            scene.removeSceneItem(previewItem);
            previewItem = null;
        }

        // step is incremented only right after arcCommand is assigned. In step 1 the release moves
        // the label to the pointer and shows no hit marker.
        if (step == 1) {
            arcCommand.setOffsetFromPoint(worldPos);
            scene.refreshItem(arcCommand);
            return;
        }

        GArc2d arc = scene.getArcAt(x, y, Density.getInstance().toPixels(5.0f));
        if (arc != null && !arc.isClosed()) {
            // The marker's size reuses the hit tolerance, so it is as large as the pick radius.
            int r = Density.getInstance().toPixels(5.0f);
            RectPairLine line = new RectPairLine((float) worldPos.x, (float) worldPos.y, r);
            line.setLineWidth(2);
            previewItem = line;

            line.setColor(new RgbaColor(0x0000d7ff));
            scene.addSceneItem(previewItem);
        }

    }

    @Override
    public boolean isBusy() {
        // This reports busy in every step, not only while a dimension is being placed.
        return true;
    }
}
