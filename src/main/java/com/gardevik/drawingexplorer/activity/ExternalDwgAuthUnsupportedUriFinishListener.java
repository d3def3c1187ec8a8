/*
 * Dismiss listener that calls finish on ExternalOpenDwgAuthActivity whenever the dialog it is
 * registered on is dismissed, ending the activity.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

class ExternalDwgAuthUnsupportedUriFinishListener implements DialogInterface.OnDismissListener {
    final ExternalOpenDwgAuthActivity activity;

    ExternalDwgAuthUnsupportedUriFinishListener(ExternalOpenDwgAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
