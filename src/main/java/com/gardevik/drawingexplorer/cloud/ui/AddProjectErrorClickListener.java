/*
 * Handles the button of the add-project failure dialog by passing the stored error code to
 * CloudView.showLoginForCode, reaching the context through the callback's owning listener and its
 * project view.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class AddProjectErrorClickListener implements DialogInterface.OnClickListener {

	final AddProjectCallback owner;
	// error code reported by the failed request
	final String message;

	AddProjectErrorClickListener(AddProjectCallback callback, String text) {
		owner = callback;
		message = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CloudView.showLoginForCode(owner.owner.view.context, message);
	}
}
