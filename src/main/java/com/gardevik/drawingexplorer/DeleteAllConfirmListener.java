/*
 * Runs when the user confirms deleting all photos: removes the panel's drawing entity from the
 * scene's document, saves the document, finishes the current tool if its index is 1, and closes
 * the panel.
 */
package com.gardevik.drawingexplorer;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.engine.DrawTool;

class DeleteAllConfirmListener implements View.OnClickListener {
    final PhotoToolbarClickListener parent;

    DeleteAllConfirmListener(PhotoToolbarClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        DrawingScene scene = (DrawingScene) parent.panel.engine.getScene();
        scene.renderScene().removeEntity(parent.panel.drawing);
        // Save right after the removal so it is kept with the document.
        scene.renderScene().saveDocument(true);
        DrawTool tool = parent.panel.engine.getToolManager().getCurrentTool();
        if (tool.getIndex() == 1) {
            tool.finish();
        }
        parent.panel.dismiss();
    }
}
