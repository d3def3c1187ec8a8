/*
 * Confirm handler that runs applyChanges and dismisses only when it returns true, so a rejected
 * empty label keeps the dialog open for correction.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

class CommentConfirmListener implements View.OnClickListener {

    final CommentPropertyDialog dialog;

    CommentConfirmListener(CommentPropertyDialog owner) {
        this.dialog = owner;
    }

    @Override
    public void onClick(View view) {
        if (dialog.applyChanges()) {
            dialog.dismiss();
        }
    }
}
