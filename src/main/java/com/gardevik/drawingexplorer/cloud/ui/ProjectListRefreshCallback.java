/*
 * Finishes a full project-list refresh. On both success and failure it reloads the list, hides the
 * refresh dialog, clears the view's refreshing flag and re-enables the refresh-all button, so
 * projects can be opened and refreshed again.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class ProjectListRefreshCallback implements SyncCallback<Void> {

	final CloudProjectView view;

	ProjectListRefreshCallback(CloudProjectView projectView) {
		view = projectView;
	}

	@Override
	public void onSuccess(Void result) {
		view.loadProjects();
		view.hideRefreshDialog();
		Toast.makeText(view.context, R.string.refreshSuccessful,
				Toast.LENGTH_SHORT).show();
		view.refreshing = false;
		view.refreshAllButton.setEnabled(true);
	}

	@Override
	public void onFailure(String fromCode, String message) {
		view.loadProjects();
		view.hideRefreshDialog();
		view.refreshing = false;
		view.refreshAllButton.setEnabled(true);
		// The failure message joins the refresh and failed strings with the server message, and
		// its button hands the error code to RefreshErrorClickListener.
		StringBuffer buffer = new StringBuffer();
		buffer.append(view.context.getString(R.string.refresh));
		buffer.append(view.context.getString(R.string.failed)).append(": ")
				.append(message);
		AppUtils.showMessageDialog(view.context, buffer.toString(),
				new RefreshErrorClickListener(this, fromCode));
	}
}
