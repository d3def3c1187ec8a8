/*
 * Finishes the directory selector activity whenever the upload progress dialog is dismissed,
 * whatever the upload result.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class UploadMediaDismissListener implements DialogInterface.OnDismissListener {
	final UploadMediaTask task;

	UploadMediaDismissListener(UploadMediaTask uploadMediaTask) {
		task = uploadMediaTask;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		task.activity.finish();
	}
}
