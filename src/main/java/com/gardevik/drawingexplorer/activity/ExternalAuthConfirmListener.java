/*
 * Click handler that only dismisses the MessageDialog it was built with. It leaves the
 * external-open activity it also holds untouched, so that screen keeps running.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class ExternalAuthConfirmListener implements View.OnClickListener {
    final ExternalOpenDwgAuthActivity activity;
    final MessageDialog dialog;

    ExternalAuthConfirmListener(ExternalOpenDwgAuthActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
