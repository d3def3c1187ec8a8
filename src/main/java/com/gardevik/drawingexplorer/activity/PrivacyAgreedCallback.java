/*
 * When the user agrees to the privacy prompt, this stores privacytips_show as false with a
 * synchronous commit. It then sets GSplashActivity.privacyAccepted and calls tryJumpToMain so the
 * splash can move on.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.SharedPreferences;

import com.gardevik.drawingexplorer.account.ui.PrivacyAgreeListener;

class PrivacyAgreedCallback implements PrivacyAgreeListener {
    final SharedPreferences preferences;
    final GSplashActivity activity;

    PrivacyAgreedCallback(GSplashActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onAgree() {
        this.preferences.edit().putBoolean("privacytips_show", false).commit();
        this.activity.privacyAccepted = true;
        this.activity.tryJumpToMain();
    }
}
