package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

/**
 * Passes the load-failure code to CloudView.showLoginForCode with the dialog's context.
 */
class LoadErrorDetailListener implements View.OnClickListener {
	final LoadProjectBinCallback callback;
	final String errorMessage;
	LoadErrorDetailListener(LoadProjectBinCallback perm, String str) {
		this.errorMessage = str;
		this.callback = perm;
	}

	@Override
	public void onClick(View v) {
		CloudView.showLoginForCode(callback.dialog.context, errorMessage);
	}

}
