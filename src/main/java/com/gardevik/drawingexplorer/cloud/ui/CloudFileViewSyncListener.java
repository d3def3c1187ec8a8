/*
 * A click listener that opens the cloud file view's new-directory dialog through showNewDirDialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CloudFileViewSyncListener implements View.OnClickListener {
	
	final CloudFileView view;

	CloudFileViewSyncListener(CloudFileView cloudFileView) {
		view = cloudFileView;
	}

	@Override
	public void onClick(View v) {
		view.showNewDirDialog();
	}
}
