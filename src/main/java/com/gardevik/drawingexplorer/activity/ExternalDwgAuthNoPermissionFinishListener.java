/*
 * Dismiss listener that finishes ExternalOpenDwgAuthActivity when its dialog closes, so the
 * activity ends together with the dialog it shows.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

class ExternalDwgAuthNoPermissionFinishListener implements DialogInterface.OnDismissListener {
    final ExternalOpenDwgAuthActivity activity;

    ExternalDwgAuthNoPermissionFinishListener(ExternalOpenDwgAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
