/*
 * OK handler for the failed permanent-delete message; it passes the stored error code and the
 * dialog's context to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class ShowErrorDetailListener implements View.OnClickListener {
	final String errorCode;
	final ProjectBinPermanentDeleteCallback callback;
	ShowErrorDetailListener(ProjectBinPermanentDeleteCallback callback, String code) {
		this.errorCode = code;
		this.callback = callback;
	}
	@Override
	public void onClick(View v) {
		CloudView.showLoginForCode(callback.dialog.context, errorCode);
	}

}
