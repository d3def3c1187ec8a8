/*
 * Runs when the user confirms deleting a drawing element: it empties the selection, removes the
 * entity from the render scene, saves the document and sends -1 as the command message.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.viewer.drawing.DrawElement;

class DeleteConfirmListener implements View.OnClickListener
{
    final ItemEditTool tool;
    final DrawElement item;
    
    DeleteConfirmListener(final ItemEditTool tool, final DrawElement item) {
        this.tool = tool;
        this.item = item;
    }
    
    @Override
    public void onClick(final View v) {
        final DrawingScene scene = (DrawingScene)this.tool.view.getScene();
        // The selection is emptied before removal, so the deleted element no longer sits in the
        // scene's selection list.
        scene.getXrefManager().clear();
        scene.renderScene().removeEntity(this.item);
        scene.clearSceneItems();
        scene.renderScene().saveDocument(true);
        this.tool.sendCommandMessage(-1);
    }
}
