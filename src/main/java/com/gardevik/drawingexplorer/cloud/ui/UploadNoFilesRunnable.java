/*
 * Runs on the UI thread when the media directory yields no files, marking the progress dialog
 * successful at once.
 */
package com.gardevik.drawingexplorer.cloud.ui;

class UploadNoFilesRunnable implements Runnable {
	final UploadMediaTask task;

	UploadNoFilesRunnable(UploadMediaTask uploadMediaTask) {
		task = uploadMediaTask;
	}

	@Override
	public void run() {
		//no media files to upload
		task.progressDialog.showSuccess();
	}
}
