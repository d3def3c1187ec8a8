/*
 * Cancel button handler for CommentPropertyDialog, which dismisses without calling applyChanges,
 * so any edits are dropped.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

class CommentCancelListener implements View.OnClickListener {

    final CommentPropertyDialog dialog;

    CommentCancelListener(CommentPropertyDialog owner) {
        this.dialog = owner;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
