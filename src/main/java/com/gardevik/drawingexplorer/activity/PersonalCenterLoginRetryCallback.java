/*
 * Confirm handler for the login-check error dialog raised by PersonalCenterRequestCallback. It
 * reaches the PersonalCenterView's context through that callback and opens LoginActivity1 there.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Intent;

import com.gardevik.drawingexplorer.account.LoginActivity1;
import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;

class PersonalCenterLoginRetryCallback implements AlertConfirmListener {
	final PersonalCenterRequestCallback callback;

	PersonalCenterLoginRetryCallback(PersonalCenterRequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onConfirm() {
		Intent intent = new Intent(callback.view.context, LoginActivity1.class);
		callback.view.context.startActivity(intent);	
	}
}
