/*
 * Runnable that shows a message dialog with the name text; its button, through
 * ConfirmDialogListener, passes the message field to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class ConfirmDialogTask implements Runnable {
    final ExportTask parent;
    final String name;
    final String message;

    ConfirmDialogTask(ExportTask parent, String name, String message) {
        this.parent = parent;
        this.name = name;
        this.message = message;
    }

    public void run() {
        AppUtils.showMessageDialog(parent.owner.context, name,
            new ConfirmDialogListener(this));
    }
}
