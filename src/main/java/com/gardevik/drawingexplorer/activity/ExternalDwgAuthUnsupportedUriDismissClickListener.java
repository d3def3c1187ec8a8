/*
 * Click listener for a MessageDialog button that only dismisses the given dialog. The held
 * ExternalOpenDwgAuthActivity reference is not used by the click itself.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class ExternalDwgAuthUnsupportedUriDismissClickListener implements View.OnClickListener {
    final ExternalOpenDwgAuthActivity activity;
    final MessageDialog dialog;

    ExternalDwgAuthUnsupportedUriDismissClickListener(ExternalOpenDwgAuthActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
