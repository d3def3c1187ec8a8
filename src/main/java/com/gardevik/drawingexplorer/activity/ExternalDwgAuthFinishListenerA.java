package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

/**
 * Finishes the authorization activity whenever this dialog is dismissed, whatever closed it.
 */
class ExternalDwgAuthFinishListenerA implements DialogInterface.OnDismissListener {
    final ExternalOpenDwgAuthActivity activity;

    ExternalDwgAuthFinishListenerA(ExternalOpenDwgAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
