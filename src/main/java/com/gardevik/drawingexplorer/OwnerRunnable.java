package com.gardevik.drawingexplorer;

/**
 * Calls cloudUi.showSuccess on whichever thread runs this runnable.
 */
class OwnerRunnable implements Runnable {
	final SceneSyncTask owner;
	OwnerRunnable(SceneSyncTask task) {
		owner = task;
	}
	@Override
	public void run() {
		owner.drawingView.cloudUi.showSuccess();
	}
}
