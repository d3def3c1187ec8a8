/*
 * Cancel handler for CommentScaleDialog, which dismisses without touching the scene but still
 * fires the caller's dismiss listener.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

class ScaleCancelListener implements View.OnClickListener {

    final CommentScaleDialog dialog;

    ScaleCancelListener(CommentScaleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
