/*
 * Dialog button handler after a failed download. It passes the failure code to
 * CloudView.showLoginForCode, using the download callback's context, whichever button was pressed.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class DownloadErrorListener implements DialogInterface.OnClickListener {
	final String code;
	final DownloadFileCallback parent;

	DownloadErrorListener(DownloadFileCallback downloadFileCallback, String code2) {
		parent = downloadFileCallback;
		code = code2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CloudView.showLoginForCode(parent.context, code);
	}
}
