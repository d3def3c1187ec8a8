/*
 * Each change of the account-safety switch repaints the activity's btDeleteAccount background with
 * one of two fixed colors, so the delete button's look follows the switch.
 */
package com.gardevik.drawingexplorer.account;

import android.graphics.Color;
import android.widget.CompoundButton;

class AccountSafeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final AccountSafeActivity1 activity;

    AccountSafeSwitchListener(AccountSafeActivity1 aty) {
        activity = aty;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the background changes here; whether the button is enabled is left as it is.
        if (isChecked) {
            activity.btDeleteAccount.setBackgroundColor(Color.parseColor("#FF2905"));

        } else {
            activity.btDeleteAccount.setBackgroundColor(Color.parseColor("#FCB6B4"));
        }
    }
}
