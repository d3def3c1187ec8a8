package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

/**
 * Passes the restore-failure code to CloudView.showLoginForCode with the dialog's context.
 */
class RestoreErrorDetailListener implements View.OnClickListener {
	final ProjectBinRestoreCallback listener;
	final String errorMessage;
	RestoreErrorDetailListener(ProjectBinRestoreCallback perm, String str) {
		this.errorMessage = str;
		this.listener = perm;
	}
	@Override
	public void onClick(View v) {
		CloudView.showLoginForCode(listener.dialog.context, errorMessage);
	}

}
