/*
 * Dialog button handler for ConfirmDialogTask; on any button it passes the context reached through
 * the task's parent chain and the task's message to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final ConfirmDialogTask task;

    ConfirmDialogListener(ConfirmDialogTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        CloudView.showLoginForCode(task.parent.owner.context, task.message);
    }
}
