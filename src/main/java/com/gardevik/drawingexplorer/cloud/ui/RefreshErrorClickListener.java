/*
 * Handles the button of the refresh failure dialog by passing the stored error code to
 * CloudView.showLoginForCode, reaching the project view's context through
 * ProjectListRefreshCallback.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class RefreshErrorClickListener implements DialogInterface.OnClickListener {

	final ProjectListRefreshCallback owner;
	// error code reported by the failed request
	final String message;

	RefreshErrorClickListener(ProjectListRefreshCallback callback2, String text) {
		owner = callback2;
		message = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CloudView.showLoginForCode(owner.view.context, message);
	}
}
