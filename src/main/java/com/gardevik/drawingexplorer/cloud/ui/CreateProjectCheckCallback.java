/*
 * Handles the result of the create-project request sent by CreateProjectDialogListener. Success
 * refreshes the selector's list. Failure first offers the error to CloudView, then falls back to a
 * generic dialog that leads to CreateProjectErrorListener.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class CreateProjectCheckCallback implements SyncCallback {
	final CreateProjectDialogListener parent;

	CreateProjectCheckCallback(CreateProjectDialogListener createProjectDialogListener) {
		parent = createProjectDialogListener;
	}

	@Override
	public void onSuccess(Object arg0) {
		onCreateSuccess((Void) arg0);
	}

	@Override
	public void onFailure(String code, String message) {
		StringBuffer sb = new StringBuffer(parent.context.getString(R.string.newProject));
		sb.append(parent.context.getString(R.string.failed));
		sb.append(": ");
		sb.append(message);
		// The parameter is reassigned, so the composed text, and not the raw server text, reaches
		// both error displays.
		message = sb.toString();
		// CloudView gets the first chance to handle the code, with an empty project id. The
		// generic dialog appears only when showErrorForCode returns false.
		if (!CloudView.showErrorForCode(parent.context, "", code, message))
		{
			AppUtils.showMessageDialog(parent.context, message, new CreateProjectErrorListener(this, code));
		}
	}

	public void onCreateSuccess(Void result) {
		// The activity is reached through the parent listener, which also supplies the context
		// used for the messages.
		parent.activity.refreshList();
	}
}
