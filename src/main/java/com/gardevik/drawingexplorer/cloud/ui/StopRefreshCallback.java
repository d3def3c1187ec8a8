/*
 * Ends a refresh by clearing the view's refreshing flag and hiding the refresh dialog on both
 * outcomes, and reloads the project list only on success.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

class StopRefreshCallback implements SyncCallback<Void> {

	final CloudProjectView view;

	StopRefreshCallback(CloudProjectView projectView) {
		view = projectView;
	}

	@Override
	public void onSuccess(Void result) {
		view.loadProjects();
		view.refreshing = false;
		view.hideRefreshDialog();
	}

	@Override
	public void onFailure(String fromCode, String message) {
		view.refreshing = false;
		view.hideRefreshDialog();
	}
}
