/*
 * Restarts the app from a confirm prompt by launching the package's own launch activity with
 * CLEAR_TOP and then killing the current process.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Intent;

import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;

class RestartAppCallback implements AlertConfirmListener {
    final DefaultActivity activity;

    RestartAppCallback(DefaultActivity activity) {
        this.activity = activity;
    }

    public void onConfirm() {
        Intent intent = activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // The start request is already with the system before the kill, so the launch activity
        // comes up again in a fresh process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
