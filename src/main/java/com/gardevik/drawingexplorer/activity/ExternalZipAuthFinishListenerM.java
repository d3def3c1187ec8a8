package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

/**
 * Closing the watched dialog in any way finishes the zip authorization activity.
 */
class ExternalZipAuthFinishListenerM implements DialogInterface.OnDismissListener {
    final ExternalOpenZipAuthActivity activity;

    ExternalZipAuthFinishListenerM(ExternalOpenZipAuthActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
