package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

/**
 * After a restore succeeds, reloads the recycle bin when OK is tapped.
 */
class RestoreSuccessListener implements View.OnClickListener {
	final RestoreCallback2 listener;

	@Override
	public void onClick(View v) {
		listener.dialog.refreshRecycleBin();
	}
	
	RestoreSuccessListener(final RestoreCallback2 listener2) {
		this.listener = listener2;
	}
}
