/*
 * OK handler for the failed-load message; it passes the stored error code and the dialog's context
 * to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class LoadErrorDetailListener implements View.OnClickListener {
	final LoadProjectBinCallback callback;
	final String errorCode;
	LoadErrorDetailListener(LoadProjectBinCallback callback, String code) {
		this.errorCode = code;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		CloudView.showLoginForCode(callback.dialog.context, errorCode);
	}

}
