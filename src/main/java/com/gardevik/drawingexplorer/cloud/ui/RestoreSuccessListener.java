/*
 * OK handler for the restore success message; it reloads the recycle bin list of the callback's
 * dialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class RestoreSuccessListener implements View.OnClickListener {
	final ProjectBinRestoreCallback listener;

	@Override
	public void onClick(View v) {
		listener.dialog.refreshRecycleBin();
	}
	
	RestoreSuccessListener(final ProjectBinRestoreCallback listener2) {
		this.listener = listener2;
	}
}
