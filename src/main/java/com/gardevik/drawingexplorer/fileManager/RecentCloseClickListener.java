/*
 * Dismisses the recent file selector dialog when its close button is clicked, leaving its selected
 * flag unchanged.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class RecentCloseClickListener implements View.OnClickListener {
	final RecentFileSelectorDialog dialog;
	
	RecentCloseClickListener(RecentFileSelectorDialog dlg) {
		this.dialog = dlg;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();

	}

}
