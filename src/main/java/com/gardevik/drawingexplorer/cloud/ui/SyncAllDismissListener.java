/*
 * X-icon handler that dismisses the sync-all dialog only while no sync is running. It does not set
 * the cancelled flag.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

/**
 * 同步所有 - 关闭对话框.
 */

class SyncAllDismissListener implements View.OnClickListener {
    final SyncAllDialog dialog;


    SyncAllDismissListener(SyncAllDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!this.dialog.syncing) {
            this.dialog.dismiss();
        }
    }
}
