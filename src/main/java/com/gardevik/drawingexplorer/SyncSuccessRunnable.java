package com.gardevik.drawingexplorer;

/**
 * Calls cloudUi.showSuccess on whichever thread runs this runnable.
 */
class SyncSuccessRunnable implements Runnable {
	final SceneSyncTask owner;
	SyncSuccessRunnable(SceneSyncTask task) {
		owner = task;
	}
	@Override
	public void run() {
		owner.drawingView.cloudUi.showSuccess();
	}
}
