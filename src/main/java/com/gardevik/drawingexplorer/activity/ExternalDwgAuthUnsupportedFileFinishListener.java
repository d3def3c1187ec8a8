/*
 * Dismiss listener that finishes ExternalOpenDwgAuthActivity when its dialog is dismissed, so the
 * activity closes together with the dialog.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

class ExternalDwgAuthUnsupportedFileFinishListener implements DialogInterface.OnDismissListener {
    final ExternalOpenDwgAuthActivity activity;

    ExternalDwgAuthUnsupportedFileFinishListener(ExternalOpenDwgAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
