/*
 * Dialog button handler that starts LoginActivity1 from the file popup's context; whichButton is
 * ignored, so any button it is set on opens login.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.LoginActivity1;

class OpenFileLoginClickListener implements DialogInterface.OnClickListener {
    /**
     * Held only for its context, which is read at click time.
     */
    final FileActionPopup fileMenu;

    OpenFileLoginClickListener(FileActionPopup fileMenu) {
        this.fileMenu = fileMenu;
    }

    /**
     * Opens the login screen from the popup's context. No extras are passed.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        Intent intent = new Intent(fileMenu.context, LoginActivity1.class);
        this.fileMenu.context.startActivity(intent);
    }
}
