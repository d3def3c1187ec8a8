/*
 * Shows a prompt that newer comments exist, with a button that reloads the drawing to sync them
 * and a cancel button; it shows nothing when the activity is finishing.
 */
package com.gardevik.drawingexplorer;

import android.app.AlertDialog;

class ShowSyncDialogTask implements Runnable {
    final MainActivity activity;

    ShowSyncDialogTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.Prompt);
            builder.setMessage(R.string.existHighVersionComments);
            builder.setPositiveButton(R.string.syncComments, new SyncCommentsClickListener(this));
            // Cancel has no listener, so pressing it only closes the dialog.
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }
    }
}
