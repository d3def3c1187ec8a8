/*
 * Confirm handler for an alert raised from AboutUsActivity: when the user confirms, it builds an
 * explicit intent on that activity and starts LoginActivity1, so the login screen opens over the
 * About screen.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Intent;

import com.gardevik.drawingexplorer.account.LoginActivity1;
import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;

class AboutUsFeedbackLoginCallback implements AlertConfirmListener{
	
	final AboutUsActivity activity;

	AboutUsFeedbackLoginCallback(AboutUsActivity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * @see com.gardevik.drawingexplorer.account.ui.AlertConfirmListener#onConfirm()
	 */
	@Override
	public void onConfirm() {
		Intent intent = new Intent(activity, LoginActivity1.class);
		activity.startActivity(intent);
	}

}
