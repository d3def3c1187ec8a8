/*
 * Close-button handler for the sync-all dialog: it sets the dialog's cancelled flag, which callers
 * read through isCancelled, and then dismisses the dialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

/**
 * 同步所有 - 关闭窗口.
 */

class SyncAllCancelListener implements View.OnClickListener {
    final SyncAllDialog dialog;

    SyncAllCancelListener(SyncAllDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancelled = true;
        this.dialog.dismiss();
    }
}
