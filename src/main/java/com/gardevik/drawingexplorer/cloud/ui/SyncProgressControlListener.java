/*
 * Control-button handler for the sync progress dialog. When the status is done (1) it dismisses
 * the dialog; otherwise it marks the dialog finished, which turns the button into an OK button.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

/**
 * 同步进度对话框 - 关闭对话框或结束同步.
 */

class SyncProgressControlListener implements View.OnClickListener {

    final SyncProgressDialog dialog;

    SyncProgressControlListener(SyncProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.status == 1) {
            this.dialog.dismiss();
        } else {
            this.dialog.markFinished();
        }
    }
}
