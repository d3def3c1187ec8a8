/*
 * OK handler for the message saying the extraction rectangle holds no text. It only dismisses that
 * dialog, because the command has already reset itself to its first step.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class EmptyDialogClickListener implements View.OnClickListener {
    final ExtractTextCommand command;
    final MessageDialog dialog;

    EmptyDialogClickListener(ExtractTextCommand cmd, MessageDialog dlg) {
        command = cmd;
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
