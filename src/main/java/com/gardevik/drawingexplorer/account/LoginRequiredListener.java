/*
 * When the alert is confirmed, any current session is logged out, and the login screen is opened
 * for a result.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;

/**
 * 确认框监听器
 */
class LoginRequiredListener implements AlertConfirmListener {
    final UpgradeSuperProjectActivity activity;

    LoginRequiredListener(UpgradeSuperProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Logging out first means the login screen always starts without an active session.
        if (GApplication.getInstance().isLoggedIn) {
            GApplication.getInstance().logout();
        }
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity1.class);
        // The result comes back to the activity's onActivityResult under request code 10010.
        activity.startActivityForResult(intent, 10010);
    }
}
