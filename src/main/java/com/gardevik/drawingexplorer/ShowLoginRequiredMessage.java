/*
 * Runs on the UI thread when fetching the member list fails. It ends the sync dialog with the
 * result's message and detail, or sets busy and shows doLoginAfterCloseDrawing when isTrueFlag
 * holds.
 */
package com.gardevik.drawingexplorer;

import com.gardevik.drawingexplorer.cloud.sync.CloudResult;

class ShowLoginRequiredMessage implements Runnable {
	final SceneSyncTask task;
	final CloudResult cr;

	ShowLoginRequiredMessage(SceneSyncTask task, CloudResult cr) {
		this.task = task;
		this.cr = cr;
	}

	@Override
	public void run() {
		String detail = cr.detail;
		if (task.drawingView.isTrueFlag(cr.message)) {
			task.drawingView.busy = true;
			detail = task.drawingView.context.getString(R.string.doLoginAfterCloseDrawing);
		}
		task.drawingView.cloudUi.finishWithMessage(cr.message, detail);
	}
}
