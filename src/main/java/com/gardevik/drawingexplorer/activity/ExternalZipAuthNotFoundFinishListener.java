/*
 * Finishes ExternalOpenZipAuthActivity as soon as the dialog this listener is attached to is
 * dismissed, however it closes.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

class ExternalZipAuthNotFoundFinishListener implements DialogInterface.OnDismissListener {
    final ExternalOpenZipAuthActivity activity;

    ExternalZipAuthNotFoundFinishListener(ExternalOpenZipAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
