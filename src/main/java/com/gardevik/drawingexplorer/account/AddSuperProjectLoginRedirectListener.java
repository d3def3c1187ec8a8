/*
 * When the alert is confirmed, logs out any logged-in user and opens LoginActivity1 from
 * AddSuperProjectActivity with startActivityForResult and request code 10010, so LoginActivity1's
 * result comes back to that activity.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;

class AddSuperProjectLoginRedirectListener implements AlertConfirmListener {

	final AddSuperProjectActivity activity;

	AddSuperProjectLoginRedirectListener(AddSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		if (GApplication.getInstance().isLoggedIn) {
			GApplication.getInstance().logout();
		}
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity1.class);
		activity.startActivityForResult(intent,
				10010);
	}
}
