/*
 * Measures the length of an open arc in two touches. In step 0 a touch-up picks an open arc within
 * 5 dp and adds an arc-length dimension entity to the render scene. That entity takes the scene's
 * background color, view scale and rotation. In step 1 taps move the dimension to the tapped world
 * point. The next touch-up saves the document, switches to tool 1 and finishes. Before an arc is
 * picked, taps place a marker wherever an arc could be picked, and onCancel removes that marker.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.drawing.ArcLengthDimension;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.NestedSquareMarker;
import com.gardevik.drawingexplorer.viewer.engine.Shape2D;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

//获取圆弧的周长
public class ArcLengthCommand extends SnapCommand {
    /**
     * 0 picks an arc, 1 places its dimension; step is reset on each activation.
     */
    private int step;
    /**
     * Created in step 0 and kept until the command ends; onTap relies on it being non-null
     * whenever step is 1.
     */
    private ArcLengthDimension arcDrawing;        //绘制的弧长
    /**
     * The temporary hover marker; at most one exists at a time, because each tap and each cancel
     * removes the old one first.
     */
    private Shape2D previewShape;

    public ArcLengthCommand() {
        this.index = 269;
        step = 0;
    }

    @Override
    public void activate() {
        super.activate();
        view.refreshCursor();
        previewShape = null;
        arcDrawing = null;
        // Clears the state left by any earlier run of this instance, so each activation starts
        // from picking an arc.
        step = 0;

        sendCommandMessage(R.string.arclength_command_step1);
        StatsReporter.getInstance().report(10110);
    }

    @Override
    public void onTouchUp(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        if (step == 0) {
            DisplayScale displayScale = DisplayScale.getInstance();
            // The pick tolerance is 5 dp converted to pixels, so the hit radius stays the same
            // physical size on any screen density.
            int px = displayScale.dpToPx(5.0F);
            GArc2d targetArc = scene.getArcAt(x, y, px);
            // Closed arcs are rejected, so a touch on one leaves the command in step 0 with no
            // message.
            if (targetArc != null && !targetArc.isClosed()) {
                this.arcDrawing = new ArcLengthDimension(targetArc);
                //获取当前颜色
                int color = scene.renderScene().getBackgroundColor();
                this.arcDrawing.setStyle(color);
                float scale = scene.renderScene().getViewScale();
                this.arcDrawing.setScale(scale);
                // Using the scene's current rotation keeps the dimension aligned with the drawing
                // as it is displayed.
                this.arcDrawing.setRotation(scene.getRotateAngle2());
                scene.renderScene().addEntity(arcDrawing);
                // Step advances only after arcDrawing is assigned, which is what makes the step-1
                // tap branch safe.
                step++;
                sendCommandMessage(R.string.arclength_command_step2);
            }
        } else {
            // Any second touch-up ends the command, wherever it lands; the dimension stays at its
            // last tapped offset.
            scene.renderScene().saveDocument(false);
            view.getToolManager().switchTool(1, (Object[]) null);
            finish();
            StatsReporter.getInstance().report(10111);
        }
    }

    @Override
    public boolean supportsMultiTouch() {
        return true;
    }

    @Override
    public void finish() {
        DrawingScene scene = (DrawingScene) view.getScene();
        // Removes the temporary scene items, such as the hover marker, before the base class
        // finishes the command.
        scene.clearSceneItems();
        super.finish();
    }

    @Override
    public void onTap(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        // Converted to world coordinates so the dimension offset and the marker stay correct under
        // pan, zoom and rotation.
        GVector2d pos = scene.screenToWorldPoint(x, y);
        if (this.previewShape != null) {
            scene.removeSceneItem(previewShape);
            previewShape = null;
        }
        // Step 1 is reached only after an arc was picked, so arcDrawing exists here.
        if (step == 1) {
            //step2, move the arc length dimension to the cursor position
            this.arcDrawing.setOffset(pos);
            scene.removeViewItem(arcDrawing);
        } else {
            DisplayScale displayScale = DisplayScale.getInstance();
            int px = displayScale.dpToPx(5.0F);
            GArc2d targetArc = scene.getArcAt(x, y, px);
            if (targetArc != null && !targetArc.isClosed()) {
                // The marker is drawn at the tap point, not snapped onto the arc, and it is 5 dp
                // in size.
                int size = DisplayScale.getInstance().dpToPx(5.0F);
                NestedSquareMarker marker = new NestedSquareMarker((float) pos.x,
                        (float) pos.y, size);
                marker.setLineWidth(2);
                previewShape = marker;
                previewShape.setColor(new ShapeColor(0x00D7FF));
                scene.addSceneItem(previewShape);
            }
        }
    }

    @Override
    public void onCancel() {
        DrawingScene scene = (DrawingScene) view.getScene();
        // A cancel removes only the hover marker; step and any dimension already added stay as
        // they are.
        if (this.previewShape != null) {
            scene.removeSceneItem(previewShape);
            previewShape = null;
        }
    }
}
