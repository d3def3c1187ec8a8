/*
 * Posted when writing the edited drawing to its temp file fails; it ends the sync dialog with the
 * uploadcomments and failed strings joined.
 */
package com.gardevik.drawingexplorer;

class ShowUploadFailedMessage implements Runnable {
	final SceneSyncTask task;

	ShowUploadFailedMessage(SceneSyncTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		String msg = task.drawingView.context.getString(R.string.uploadcomments) + task.drawingView.context.getString(R.string.failed);
		task.drawingView.cloudUi.finishWithMessage("", msg);
	}
}
