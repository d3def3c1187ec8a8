/*
 * Posted to the UI thread when the comment-file upload fails. It finishes the progress dialog with
 * the result's message and a text that joins the result detail and the failure notice on separate
 * lines.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudResult;

class UploadFailedRunnable implements Runnable {
	final CloudResult result;
	final UploadMediaTask task;

	UploadFailedRunnable(UploadMediaTask uploadMediaTask, CloudResult cloudResult) {
		task = uploadMediaTask;
		result = cloudResult;
	}

	@Override
	public void run() {
		//upload failed
		String message = result.detail + "\n" + task.activity.getString(R.string.uploadCommentAfterDrawingFailed);
		task.progressDialog.finishWithMessage(result.message, message);
	}
}
