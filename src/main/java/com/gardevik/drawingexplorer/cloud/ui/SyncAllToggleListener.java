/*
 * Sync button handler: when idle it starts a new sync task; during a sync it requests a stop and
 * disables the button.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.R;

/**
 * 同步所有 - 启动/停止 同步.
 */
class SyncAllToggleListener implements View.OnClickListener {
    final SyncAllDialog dialog;

    SyncAllToggleListener(SyncAllDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.syncing) {
            this.dialog.stopRequested = true;
            this.dialog.syncAllBtn.setEnabled(false);
        } else {
            this.dialog.syncing = true;
            // During the run the button shows the stopped label and acts as the stop control.
            this.dialog.syncAllBtn.setText(R.string.syncStoped);
            DrawingSyncTask task = new DrawingSyncTask(this.dialog);
            // The task never reads the single empty-string argument.
            task.execute(new String[]{""});
        }
    }
}
