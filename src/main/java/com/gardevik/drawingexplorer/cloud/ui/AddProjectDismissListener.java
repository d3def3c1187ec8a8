package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

import com.gardevik.drawingexplorer.cloud.core.Cloud;

/**
 * When the project edit dialog closes, the projects are listed again under the refresh dialog.
 */
class AddProjectDismissListener implements DialogInterface.OnDismissListener {

	final CloudProjectView view;
	final ProjectEditDialog dialog;

	AddProjectDismissListener(CloudProjectView projectView,
			ProjectEditDialog projectEditDialog) {
		view = projectView;
		dialog = projectEditDialog;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		// reload the project list only when the dialog changed something
		if (dialog.isChanged()) {
			// DismissRefreshCallback hides this dialog on either outcome.
			view.showRefreshDialog();
			Cloud.getInstance().listProjects(new DismissRefreshCallback(this));
		}
	}
}
