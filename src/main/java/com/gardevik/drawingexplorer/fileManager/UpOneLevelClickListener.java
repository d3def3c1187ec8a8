/*
 * Moves the local file selector to the parent of its current directory when the up button is
 * clicked; at the root the dialog shows a toast instead.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class UpOneLevelClickListener implements View.OnClickListener {
	final LocalFileSelectorDialog dialog;
	
	UpOneLevelClickListener(LocalFileSelectorDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.goUpOneLevel();
	}

}
