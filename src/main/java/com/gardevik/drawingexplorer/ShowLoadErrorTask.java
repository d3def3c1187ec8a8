/*
 * Shows a message dialog reporting an invalid drawing for a failed LoadDrawingTask. Its button
 * only dismisses the dialog, and the dismiss listener then cleans up the failed view.
 */
package com.gardevik.drawingexplorer;

import android.view.View;

import app.ui.dialog.MessageDialog;

public class ShowLoadErrorTask
        implements Runnable {
    public final LoadDrawingTask loadTask;

    public ShowLoadErrorTask(LoadDrawingTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        final MessageDialog dialog = new MessageDialog(this.loadTask.activity);
        dialog.setMessage(R.string.unvalidDrawing);
        dialog.show();
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The cleanup runs on any dismissal, not just the button.
        dialog.setOnDismissListener(new ErrorDismissListener(this));
    }
}
