/*
 * Dialog button handler shown after a failed project creation. It closes the directory selector
 * and hands the stored code to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class CreateProjectErrorListener implements DialogInterface.OnClickListener {
	/**
	 * Holds the error code that CreateProjectCheckCallback passes in, not a project id.
	 */
	final String projectId;
	final CreateProjectCheckCallback parent;

	CreateProjectErrorListener(CreateProjectCheckCallback createProjectCheckCallback, String projectId2) {
		parent = createProjectCheckCallback;
		projectId = projectId2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The selector is finished first; the login step then uses the dialog listener's context.
		parent.parent.activity.finish();
		CloudView.showLoginForCode(parent.parent.context, projectId);
	}
}
