package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

/**
 * Passes the delete-failure code to CloudView.showLoginForCode with the dialog's context.
 */
class ShowErrorDetailListener implements View.OnClickListener {
	final String errorMessage;
	final ProjectBinPermanentDeleteCallback callback;
	ShowErrorDetailListener(ProjectBinPermanentDeleteCallback perm, String str) {
		this.errorMessage = str;
		this.callback = perm;
	}
	@Override
	public void onClick(View v) {
		CloudView.showLoginForCode(callback.dialog.context, errorMessage);
	}

}
