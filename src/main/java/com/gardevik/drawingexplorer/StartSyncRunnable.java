package com.gardevik.drawingexplorer;

/**
 * Calls cloudUi.startSync with a stored flag and count on whichever thread runs it.
 */
class StartSyncRunnable implements Runnable {
	final SceneSyncTask owner;
	final  boolean flag;
	final  int count;
	StartSyncRunnable(SceneSyncTask task, boolean flagValue, int countValue) {
		owner = task;
		flag = flagValue;
		count = countValue;
	}
	@Override
	public void run() {
		owner.drawingView.cloudUi.startSync(flag, count);
	}
}
