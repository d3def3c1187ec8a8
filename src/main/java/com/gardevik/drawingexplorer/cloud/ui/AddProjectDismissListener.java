/*
 * Runs when the watched dialog is dismissed. Only if that dialog reports a change does it show the
 * refresh dialog and ask CloudFileManager for the project list. DismissRefreshCallback then
 * reloads the view and hides the refresh dialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

class AddProjectDismissListener implements DialogInterface.OnDismissListener {

	final CloudProjectView view;
	final RecycleBinDialog dialog;

	AddProjectDismissListener(CloudProjectView projectView,
			RecycleBinDialog projectEditDialog) {
		view = projectView;
		dialog = projectEditDialog;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		// reload the project list only when the dialog changed something
		if (dialog.isChanged()) {
			view.showRefreshDialog();
			CloudFileManager.getInstance().listProjects(new DismissRefreshCallback(this));
		}
	}
}
