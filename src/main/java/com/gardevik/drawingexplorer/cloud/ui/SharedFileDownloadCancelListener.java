/*
 * Click handler that dismisses the MessageDialog handed to its constructor, with the file popup
 * kept alongside it.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class SharedFileDownloadCancelListener implements View.OnClickListener {
    final FileActionPopup fileMenu;
    /**
     * Set once at construction, so every click dismisses this same dialog.
     */
    final MessageDialog dialog;

    SharedFileDownloadCancelListener(FileActionPopup fileMenu, MessageDialog dialog) {
        this.fileMenu = fileMenu;
        this.dialog = dialog;
    }

    /**
     * Only closes the dialog. fileMenu.state is left unchanged.
     */
    public void onClick(View view) {
        dialog.dismiss();
    }
}
