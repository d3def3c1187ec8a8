package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class UploadErrorRetryListener implements DialogInterface.OnClickListener {

	final UploadCallback parent;
	final String errorCode;

	UploadErrorRetryListener(UploadCallback callback,
			String code) {
		this.parent = callback;
		this.errorCode = code;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The activity finishes before the login screen is shown. errorCode holds the error code from
		// onError.
		this.parent.activity.finish();
		CloudView
				.showLoginForCode(this.parent.context, this.errorCode);
	}
}
