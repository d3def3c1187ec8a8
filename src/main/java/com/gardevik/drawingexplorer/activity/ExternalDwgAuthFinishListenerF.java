package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

/**
 * Finishes the authorization activity as soon as its dialog is dismissed.
 */
class ExternalDwgAuthFinishListenerF implements DialogInterface.OnDismissListener {
    final ExternalOpenDwgAuthActivity activity;

    ExternalDwgAuthFinishListenerF(ExternalOpenDwgAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
