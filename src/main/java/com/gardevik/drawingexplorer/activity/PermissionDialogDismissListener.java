/*
 * Forwards the permission dialog's dismissal to
 * PermissionRequestActivity.onPermissionDialogDismissed, letting subclasses react after the dialog
 * closes by any path.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

class PermissionDialogDismissListener implements DialogInterface.OnDismissListener {
    final PermissionRequestActivity activity;

    PermissionDialogDismissListener(PermissionRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.onPermissionDialogDismissed();
    }
}
