/*
 * Completes the project-list request started by AddProjectDismissListener. Success reloads the
 * list and hides the refresh dialog, and failure only hides it, so either outcome closes the
 * refresh dialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

class DismissRefreshCallback implements SyncCallback<Void> {

	final AddProjectDismissListener owner;

	DismissRefreshCallback(AddProjectDismissListener addProjectDismissListener) {
		this.owner = addProjectDismissListener;
	}

	@Override
	public void onSuccess(Void result) {
		owner.view.loadProjects();
		owner.view.hideRefreshDialog();
	}

	@Override
	public void onFailure(String fromCode, String message) {
		owner.view.hideRefreshDialog();
	}
}
