/*
 * Positive-button handler for the sync prompt; it reloads the main view's drawing through the
 * activity held by ShowSyncDialogTask.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

class SyncCommentsClickListener implements DialogInterface.OnClickListener {
    final ShowSyncDialogTask task;

    SyncCommentsClickListener(ShowSyncDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.mainView.reloadDrawing();
    }
}
