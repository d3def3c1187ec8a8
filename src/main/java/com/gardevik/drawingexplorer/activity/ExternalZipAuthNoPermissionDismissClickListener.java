/*
 * Click listener for a MessageDialog button that only dismisses the given dialog. The held
 * ExternalOpenZipAuthActivity reference is not used by the click itself.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class ExternalZipAuthNoPermissionDismissClickListener implements View.OnClickListener {
    final ExternalOpenZipAuthActivity activity;
    final MessageDialog dialog;

    ExternalZipAuthNoPermissionDismissClickListener(ExternalOpenZipAuthActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
