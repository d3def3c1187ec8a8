package com.gardevik.drawingexplorer.activity;

import android.view.View;

/**
 * Opens this app's settings page. The dialog is not dismissed by this click.
 */
class PermissionSettingsClickListener implements View.OnClickListener {
    final PermissionRequestActivity activity;

    PermissionSettingsClickListener(PermissionRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAppSettings();
    }
}
