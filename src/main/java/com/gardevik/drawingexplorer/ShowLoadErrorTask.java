package com.gardevik.drawingexplorer;

import android.view.View;

import app.ui.dialog.MessageDialog;

/**
 * Shows the load-failure message on the UI thread; dismissing it cleans up the failed view.
 */
public class ShowLoadErrorTask
        implements Runnable {
    public final LoadDrawingTask loadTask;

    public ShowLoadErrorTask(LoadDrawingTask paramLoadDrawingTask) {
        this.loadTask = paramLoadDrawingTask;
    }

    @Override
    public void run() {
        final MessageDialog localMessageDialog = new MessageDialog(this.loadTask.activity);
        localMessageDialog.setMessage(R.string.unvalidDrawing);
        localMessageDialog.show();
        localMessageDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                localMessageDialog.dismiss();
            }
        });
        localMessageDialog.setOnDismissListener(new ErrorDismissListener(this));
    }
}
