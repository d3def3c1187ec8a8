/*
 * Finishes ExternalOpenDwgAuthActivity as soon as the dialog this listener is attached to is
 * dismissed, however it closes.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

class ExternalDwgAuthImportFinishListener implements DialogInterface.OnDismissListener {
    final ExternalOpenDwgAuthActivity activity;

    ExternalDwgAuthImportFinishListener(ExternalOpenDwgAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
