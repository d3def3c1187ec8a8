/*
 * A click listener that calls the cloud file view's goUp method whenever it is clicked.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CloudFileViewRefreshListener implements View.OnClickListener {
	
	final CloudFileView view;

	CloudFileViewRefreshListener(CloudFileView cloudFileView) {
		view = cloudFileView;
	}

	@Override
	public void onClick(View v) {
		view.goUp();
	}
}
