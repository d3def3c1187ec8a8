/*
 * Cancel-button listener that dismisses the activity's current permissionDialog, which in turn
 * fires its dismiss listener.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

class PermissionDismissClickListener implements View.OnClickListener {
    final PermissionRequestActivity activity;

    PermissionDismissClickListener(PermissionRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.permissionDialog.dismiss();
    }
}
