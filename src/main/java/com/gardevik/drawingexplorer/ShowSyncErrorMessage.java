/*
 * Posted when committing the project fails, this ends the sync dialog with the result's message
 * and detail unchanged, without the isTrueFlag check.
 */
package com.gardevik.drawingexplorer;

import com.gardevik.drawingexplorer.cloud.sync.CloudResult;

class ShowSyncErrorMessage implements Runnable {
	final SceneSyncTask task;
	final CloudResult cr;

	ShowSyncErrorMessage(SceneSyncTask task, CloudResult cr) {
		this.task = task;
		this.cr = cr;
	}

	@Override
	public void run() {
		String msg = cr.detail;
		task.drawingView.cloudUi.finishWithMessage(cr.message, msg);
	}
}
