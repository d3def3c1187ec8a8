/*
 * Dismiss listener that calls finish on ExternalOpenZipAuthActivity whenever the dialog it is
 * registered on is dismissed, ending the activity.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

class ExternalZipAuthUnsupportedFinishListener implements DialogInterface.OnDismissListener {
    final ExternalOpenZipAuthActivity activity;

    ExternalZipAuthUnsupportedFinishListener(ExternalOpenZipAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
