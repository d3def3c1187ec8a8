/*
 * OK handler for the failed-restore message; it passes the stored error code and the dialog's
 * context to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class RestoreErrorDetailListener implements View.OnClickListener {
	final ProjectBinRestoreCallback listener;
	final String errorCode;
	RestoreErrorDetailListener(ProjectBinRestoreCallback callback, String code) {
		this.errorCode = code;
		this.listener = callback;
	}
	@Override
	public void onClick(View v) {
		CloudView.showLoginForCode(listener.dialog.context, errorCode);
	}

}
