/*
 * Posted when a media folder listing fails; it ends the sync dialog with an empty message and the
 * network_error string.
 */
package com.gardevik.drawingexplorer;

class ShowNetworkErrorMessage implements Runnable {
	final SceneSyncTask task;

	ShowNetworkErrorMessage(SceneSyncTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.drawingView.cloudUi.finishWithMessage("", task.drawingView.context.getString(R.string.network_error));
	}
}
