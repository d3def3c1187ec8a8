/*
 * Ends a refresh request by hiding the refresh dialog, reloading the project list first on
 * success. Unlike ProjectListRefreshCallback, it leaves the view's refreshing flag untouched.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

class ResetRefreshCallback implements SyncCallback<Void> {

	final CloudProjectView view;

	ResetRefreshCallback(CloudProjectView projectView) {
		view = projectView;
	}

	@Override
	public void onSuccess(Void result) {
		view.loadProjects();
		view.hideRefreshDialog();
	}

	@Override
	public void onFailure(String fromCode, String message) {
		view.hideRefreshDialog();
	}

}
