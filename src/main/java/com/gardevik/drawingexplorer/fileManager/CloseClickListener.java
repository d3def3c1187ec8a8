/*
 * Dismisses the local file selector dialog when the view it is attached to, its close button, is
 * clicked.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final LocalFileSelectorDialog dialog;
	
	CloseClickListener(LocalFileSelectorDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
