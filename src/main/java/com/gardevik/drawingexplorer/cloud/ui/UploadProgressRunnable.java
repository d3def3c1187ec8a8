/*
 * Runs on the UI thread to start the progress dialog's sync display, passing the file count and
 * whether any name lacked the .jpg ending.
 */
package com.gardevik.drawingexplorer.cloud.ui;

class UploadProgressRunnable implements Runnable {
	final boolean hasNonJpg;
	final int fileCount;
	final UploadMediaTask task;

	UploadProgressRunnable(UploadMediaTask uploadMediaTask, boolean otherExtension, int count) {
		task = uploadMediaTask;
		hasNonJpg = otherExtension;
		fileCount = count;
	}

	@Override
	public void run() {
		task.progressDialog.startSync(hasNonJpg, fileCount);
	}
}
