/*
 * A click listener that makes the cloud file view reload its contents by calling the view's
 * refresh method.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CloudFileViewActionListener implements View.OnClickListener {
	
	final CloudFileView view;

	CloudFileViewActionListener(CloudFileView cloudFileView) {
		view = cloudFileView;
	}

	@Override
	public void onClick(View v) {
		view.refresh();
	}
}
