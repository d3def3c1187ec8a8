/*
 * Dismiss listener that finishes ExternalOpenDwgAuthActivity once its dialog is dismissed, so the
 * activity closes when the dialog does.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

class ExternalDwgAuthPackageErrorFinishListener implements DialogInterface.OnDismissListener {
    final ExternalOpenDwgAuthActivity activity;

    ExternalDwgAuthPackageErrorFinishListener(ExternalOpenDwgAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
