/*
 * OK-button handler for the invalid-drawing message: it only dismisses the dialog, which in turn
 * runs the dismiss listener that InvalidDrawingTask registers.
 */
package com.gardevik.drawingexplorer;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class InvalidDrawingDismissClickListener implements View.OnClickListener {
    final InvalidDrawingTask task;
    final MessageDialog dialog;

    InvalidDrawingDismissClickListener(
            InvalidDrawingTask task, MessageDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
