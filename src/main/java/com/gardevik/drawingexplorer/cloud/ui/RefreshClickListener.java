/*
 * OK handler for the delete success message; it reloads the recycle bin list of the callback's
 * dialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final ProjectBinPermanentDeleteCallback listener;

	@Override
	public void onClick(View v) {
		listener.dialog.refreshRecycleBin();
	}
	
	RefreshClickListener(final ProjectBinPermanentDeleteCallback listener2) {
		this.listener = listener2;
	}
}
