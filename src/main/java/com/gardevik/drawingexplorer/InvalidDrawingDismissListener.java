/*
 * After the invalid-drawing message closes, destroys the scene of the view that failed to open and
 * re-enables drawing on the activity's current main view.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

class InvalidDrawingDismissListener implements DialogInterface.OnDismissListener {
    final InvalidDrawingTask task;

    InvalidDrawingDismissListener(InvalidDrawingTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        task.task.view.getScene().destroy();
        task.task.activity.mainView.getScene().setDrawEnabled(true);
    }
}
