/*
 * Posted to the UI handler when opening a drawing fails; shows a message dialog about the invalid
 * drawing whose OK button dismisses it and whose dismissal tears down the failed scene.
 */
package com.gardevik.drawingexplorer;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class InvalidDrawingTask implements Runnable {
    final OpenDrawingTask task;

    InvalidDrawingTask(OpenDrawingTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MessageDialog alertDialog = new MessageDialog(
                task.activity);
        alertDialog.setMessage(R.string.unvalidDrawing);
        alertDialog.show();
        alertDialog
                .setOkListener(new InvalidDrawingDismissClickListener(
                        this, alertDialog));
        alertDialog
                .setOnDismissListener(new InvalidDrawingDismissListener(
                        this));
    }
}
