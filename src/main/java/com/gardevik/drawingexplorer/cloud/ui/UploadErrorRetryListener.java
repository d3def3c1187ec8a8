package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class UploadErrorRetryListener implements DialogInterface.OnClickListener {

	final UploadCallback parent;
	final String path;

	UploadErrorRetryListener(UploadCallback paramUploadCallback,
			String paramString) {
		this.parent = paramUploadCallback;
		this.path = paramString;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// The activity finishes before the login screen is shown. path holds the error code from
		// onError.
		this.parent.activity.finish();
		CloudView
				.showLoginForCode(this.parent.context, this.path);
	}
}
