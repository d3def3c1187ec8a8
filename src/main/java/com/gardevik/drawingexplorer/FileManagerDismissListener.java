/*
 * On dismissal of the double-mode detail dialog, switches the activity to single-view mode for the
 * given drawing view, but only when the dialog reports it was confirmed; otherwise the layout is
 * left unchanged.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

import com.gardevik.drawingexplorer.fileManager.DoubleModeDetailDialog;

class FileManagerDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;
    final DoubleModeDetailDialog dialog;
    final DrawingView view;

    FileManagerDismissListener(
            MainActivity activity, DoubleModeDetailDialog dialog, DrawingView view) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // this.dialog is the detail dialog held by the listener, not the DialogInterface parameter
        // that shadows its name.
        if (this.dialog.isConfirmed()) {
            MainActivity.switchToSingleView(activity, view);
        }
    }
}
