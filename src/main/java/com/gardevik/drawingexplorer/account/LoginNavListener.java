/*
 * Opens the login screen when the user confirms an alert, starting LoginActivity1 from the
 * activity held by the AccountSafeCallback host.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;

import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;

class LoginNavListener implements AlertConfirmListener {
    final AccountSafeCallback host;

    LoginNavListener(AccountSafeCallback host) {
        this.host = host;
    }

    @Override
    public void onConfirm() {
        Intent i = new Intent();
        i.setClass(host.activity, LoginActivity1.class);
        host.activity.startActivity(i);
    }
}
