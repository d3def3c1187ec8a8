/*
 * When the user confirms the alert, any current session is ended and the login screen is opened
 * for a result, which returns to ExpandSuperProjectActivity's onActivityResult.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;

class ExpandSuperProjectLoginCallback implements AlertConfirmListener {

    final ExpandSuperProjectActivity activity;

    ExpandSuperProjectLoginCallback(ExpandSuperProjectActivity aty) {
        activity = aty;
    }

    @Override
    public void onConfirm() {
        // Logging out first means the login screen always starts signed out, even for a user who
        // was already logged in.
        if (GApplication.getInstance().isLoggedIn) { GApplication.getInstance().logout(); }
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity1.class);
        // Request code 10010 identifies this result when it comes back.
        activity.startActivityForResult(intent, 10010);
    }
}
