package com.gardevik.drawingexplorer;

/**
 * Calls cloudUi.startSync with the stored media flag and count on whichever thread runs it.
 */
class StartSyncRunnable implements Runnable {
	final SceneSyncTask owner;
	final  boolean includesMedia;
	final  int count;
	StartSyncRunnable(SceneSyncTask task, boolean includesMediaValue, int countValue) {
		owner = task;
		includesMedia = includesMediaValue;
		count = countValue;
	}
	@Override
	public void run() {
		owner.drawingView.cloudUi.startSync(includesMedia, count);
	}
}
