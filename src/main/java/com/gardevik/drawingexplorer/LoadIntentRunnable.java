/*
 * Loads the drawing named by the activity's intent from cloud or local storage, then closes the
 * loading dialog and reports the outcome.
 */
package com.gardevik.drawingexplorer;

import android.content.Intent;

class LoadIntentRunnable implements Runnable {

	final MainActivity activity;
	final LoadingDialog dialog;

	LoadIntentRunnable(MainActivity activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		Intent intent = activity.getIntent();
		boolean isCloud = intent.getBooleanExtra("isCloudDrawing", false);
		boolean isDataValid = false;
		if (isCloud) {
			isDataValid = MainActivity.loadCloudDrawing(activity, intent);
		} else {
			isDataValid = MainActivity.loadLocalDrawing(activity, intent);
		}
		// Order matters here. Setting readyToOpen releases the wait in CancelLoadListener, and
		// drawing is enabled only if the load was not cancelled.
		dialog.dismiss();
		if (!activity.scene.isLoadCancelled()) {
			activity.scene.setDrawEnabled(true);
		}
		activity.readyToOpen = true;
		if (isDataValid) {
			if (!activity.scene.isLoadCancelled() && isCloud) {
				// 只有在能正常打开图纸的情况下才进行检查
				String projectId = intent
						.getStringExtra("cloudProjectId");
				String fileId = intent.getStringExtra("cloudFileId");
				MainActivity.checkCloudRecord(activity, projectId, fileId);
			}
		} else {
			// The error dialog is shown through uiHandler rather than built on the current thread.
			activity.uiHandler.post(new UnvalidDrawingRunnable(this));
		}
	}

}
