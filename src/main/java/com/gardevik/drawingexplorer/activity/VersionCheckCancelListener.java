/*
 * Negative-button handler for the update prompt from VersionCheckTask; it only cancels the dialog.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

class VersionCheckCancelListener implements DialogInterface.OnClickListener {
	final VersionCheckTask task;

	VersionCheckCancelListener(VersionCheckTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
