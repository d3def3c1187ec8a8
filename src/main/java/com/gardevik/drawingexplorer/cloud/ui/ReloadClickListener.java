/*
 * Dismisses the reload prompt, sets the popup state to 1, which DownloadCallback.onStatus reads as
 * share after download, and calls refreshItem.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class ReloadClickListener implements View.OnClickListener {
    final FileActionPopup fileMenu;
    final MessageDialog dialog;

    ReloadClickListener(FileActionPopup fileMenu, MessageDialog dialog) {
        this.fileMenu = fileMenu;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        fileMenu.state = 1;
        fileMenu.refreshItem();
    }
}
