/*
 * A click listener that makes the directory selector upload its selected file, with no checks of
 * its own.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CloudDirSelectorClickListener implements View.OnClickListener {
	
	final CloudDirSelectorActivity activity;

	CloudDirSelectorClickListener(CloudDirSelectorActivity cloudDirSelector) {
		activity = cloudDirSelector;
	}

	@Override
	public void onClick(View view) {
		activity.uploadSelectedFile();
	}
}
