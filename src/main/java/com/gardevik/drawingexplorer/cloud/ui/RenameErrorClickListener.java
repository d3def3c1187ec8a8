/*
 * Handles the button of the rename failure dialog by passing the stored error code to
 * CloudView.showLoginForCode, using the context saved in RenameMemberCallback.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class RenameErrorClickListener implements DialogInterface.OnClickListener {

	final RenameMemberCallback parent;
	// error code reported by the failed request
	final String message;

	RenameErrorClickListener(RenameMemberCallback renameMemberCallback, String text) {
		this.parent = renameMemberCallback;
		this.message = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CloudView.showLoginForCode(parent.context, message);
	}
}
