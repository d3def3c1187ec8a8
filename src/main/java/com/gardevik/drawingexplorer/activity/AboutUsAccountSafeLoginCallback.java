package com.gardevik.drawingexplorer.activity;

import android.content.Intent;

import com.gardevik.drawingexplorer.account.LoginActivity1;
import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;

/**
 * Acts the same as AboutUsFeedbackLoginCallback: confirming opens LoginActivity1 from the About screen.
 */
class AboutUsAccountSafeLoginCallback implements AlertConfirmListener {
	final AboutUsActivity activity;

	AboutUsAccountSafeLoginCallback(AboutUsActivity activity) {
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
