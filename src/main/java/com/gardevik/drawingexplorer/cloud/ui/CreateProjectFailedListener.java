/*
 * Dialog button handler for CreateProjectCallback failures. It finishes the selector activity,
 * then passes the stored code to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class CreateProjectFailedListener implements DialogInterface.OnClickListener {
	/**
	 * Holds the error code from onFailure, despite the field name.
	 */
	final String projectId;
	final CreateProjectCallback owner;

	CreateProjectFailedListener(CreateProjectCallback createProjectCallback, String projectId2) {
		owner = createProjectCallback;
		projectId = projectId2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.finish();
		CloudView.showLoginForCode(owner.activity, projectId);
	}
}
