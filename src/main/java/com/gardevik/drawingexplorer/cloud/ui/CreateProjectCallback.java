/*
 * Handles the result of a project creation request. Success refreshes the selector's list. Failure
 * shows a "new project failed" message, and the button on that message hands the error code to
 * CreateProjectFailedListener.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class CreateProjectCallback implements SyncCallback {
	final CloudDirSelectorActivity activity;

	CreateProjectCallback(CloudDirSelectorActivity cloudDirSelector) {
		activity = cloudDirSelector;
	}

	@Override
	public void onSuccess(Object arg0) {
		// The result is cast to Void, so only null is expected; any other object raises a
		// ClassCastException.
		onCreateSuccess((Void)arg0);
	}

	@Override
	public void onFailure(String code, String message) {
		// The message is built from the newProject text, then the failed text, then ": ", then the
		// server message.
		StringBuffer sb = new StringBuffer(activity.getString(R.string.newProject));
		sb.append(activity.getString(R.string.failed));
		sb.append(": ");
		sb.append(message);
		AppUtils.showMessageDialog(activity, sb.toString(), new CreateProjectFailedListener(this, code));
	}

	public void onCreateSuccess(Void result) {
		activity.refreshList();
	}
}
