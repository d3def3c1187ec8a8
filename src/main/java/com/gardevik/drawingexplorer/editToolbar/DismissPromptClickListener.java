/*
 * Closes the first-use viewpoint prompt when its OK button is pressed; the dialog's own dismiss
 * listener then sends the viewpoint request.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class DismissPromptClickListener implements View.OnClickListener {
    final ViewpointButtonClickListener owner;
    final MessageDialog dialog;

    DismissPromptClickListener(ViewpointButtonClickListener owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
