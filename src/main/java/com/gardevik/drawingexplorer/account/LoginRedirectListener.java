/*
 * Confirm handler for RenewSuperProjectActivity's dialog. It clears any existing session, then
 * opens LoginActivity1 for a result.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;

class LoginRedirectListener implements AlertConfirmListener {
	final RenewSuperProjectActivity activity;
	
	LoginRedirectListener(RenewSuperProjectActivity activity){
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		// logout is called only when isLoggedIn is set, so confirming with no session just opens
		// the login screen.
		if(GApplication.getInstance().isLoggedIn){
			GApplication.getInstance().logout();
		}
		Intent intent = new Intent();
        intent.setClass(activity,
                LoginActivity1.class);
        // The login screen's result comes back to the activity's onActivityResult with request
        // code 10010, so any check there must use the same number.
        activity.startActivityForResult(intent,
                10010);
	}
}
