/*
 * Runs when the comment property dialog closes and, only if that dialog reports a change, redraws
 * the edited element and saves the document.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.DialogInterface;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.viewer.drawing.DrawElement;

class ItemDialogDismissListener implements DialogInterface.OnDismissListener
{
    final ItemEditTool tool;
    final CommentPropertyDialog propertyDialog;
    final DrawElement item;
    
    ItemDialogDismissListener(final ItemEditTool tool, final CommentPropertyDialog propertyDialog, final DrawElement item) {
        this.tool = tool;
        this.propertyDialog = propertyDialog;
        this.item = item;
    }
    
    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Closing the dialog without edits skips both the redraw and the save, so an unchanged
        // document is not written again.
        if (this.propertyDialog.isChanged()) {
            final DrawingScene scene = (DrawingScene)this.tool.view.getScene();
            scene.updateViewItem(this.item);
            scene.renderScene().saveDocument(true);
        }
    }
}
