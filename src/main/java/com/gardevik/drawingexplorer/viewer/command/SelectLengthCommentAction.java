/*
 * Tool for picking an existing length comment and recalibrating the scale from it. Pinch and drag
 * only zoom and pan the scene. A touch looks for an entity of kind KIND_106 within tolerance 10
 * and opens CommentScaleDialog for it. Dismissing the dialog by either button finishes this tool
 * through SelectLengthDismissListener.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.drawing.CommentEntity;
import com.gardevik.drawingexplorer.viewer.drawing.DrawElement;
import com.gardevik.drawingexplorer.viewer.drawing.EntityType;
import com.gardevik.drawingexplorer.viewer.engine.DrawTool;

public class SelectLengthCommentAction extends DrawTool {
    public SelectLengthCommentAction() {
        index = 10;
    }

    @Override
    public void activate() {
        super.activate();
        sendCommandMessage(R.string.select_existed_length_comment);
        StatsReporter.getInstance().report(10130);
    }

    @Override
    public void onScale(float deltaScale, int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        scene.scale(deltaScale, x, y);
        scene.markDirty();
    }

    @Override
    public void onTouchDown(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        DrawElement item = scene.renderScene().findEntityAt(x, y, 10);
        // Touches on empty space or on other entity kinds do nothing, so the tool stays active.
        if(item != null && item.getLayerOrder() == EntityType.KIND_106.getCode()) {
            CommentScaleDialog dialog = new CommentScaleDialog(view.getContext(), scene, (CommentEntity) item);
            dialog.setOnDismissListener(new SelectLengthDismissListener(this));
            dialog.show();
        }
    }

    @Override
    public void onDrag(int x, int y, int dx, int dy) {
        DrawingScene scene = (DrawingScene) view.getScene();
        scene.move(x, y, dx, dy);
        scene.markDirty();
    }
}
