/*
 * When the alert is confirmed, the About Us screen is opened from the activity held by the owning
 * AccountSafeCallback.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;

import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;
import com.gardevik.drawingexplorer.activity.AboutUsActivity;

class OpenAboutUsListener implements AlertConfirmListener {
    final AccountSafeCallback owner;

    OpenAboutUsListener(AccountSafeCallback accountSafeCallback) {
        this.owner = accountSafeCallback;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent();
        // With CLEAR_TOP, any activities above an existing AboutUsActivity in the task are removed
        // instead of stacking a second copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(owner.activity, AboutUsActivity.class);
        owner.activity.startActivity(intent);
    }
}
