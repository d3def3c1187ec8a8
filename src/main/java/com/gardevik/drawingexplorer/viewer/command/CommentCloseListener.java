/*
 * Close-icon handler for CommentPropertyDialog; like cancel, it dismisses without applyChanges and
 * leaves the element unchanged.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

class CommentCloseListener implements View.OnClickListener {

    final CommentPropertyDialog dialog;

    CommentCloseListener(CommentPropertyDialog owner) {
        this.dialog = owner;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
