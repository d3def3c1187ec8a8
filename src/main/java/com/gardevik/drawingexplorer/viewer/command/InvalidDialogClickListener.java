/*
 * OK handler for the message shown when extraction returns a status other than "1". It only
 * dismisses that dialog, because the command has already reset to its first step.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class InvalidDialogClickListener implements View.OnClickListener {
    final ExtractTextCommand command;
    final MessageDialog dialog;

    InvalidDialogClickListener(ExtractTextCommand cmd, MessageDialog dlg) {
        command = cmd;
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
