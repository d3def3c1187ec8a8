/*
 * Toggles the local dialog's line-type checkbox when its row is tapped, flipping the stored flag
 * and swapping the checkbox image.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class LineTypeClickListener implements View.OnClickListener {
	final LocalFileSelectorDialog dialog;
	
	LineTypeClickListener(LocalFileSelectorDialog dlg) {
		this.dialog = dlg;
	}
	
	@Override
	public void onClick(View v) {
		dialog.updateLineTypeView(!dialog.lineTypeChecked);
	}

}
