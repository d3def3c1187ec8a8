/*
 * Runs when the folder picker closes: it always frees isDoubleMode for the next picker, and closes
 * the drawing list only if a file was selected.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.DialogInterface;

class DirPickDismissListener implements DialogInterface.OnDismissListener {
	final DirPickClickListener outer;
	final LocalFileSelectorDialog dialog;

	DirPickDismissListener(DirPickClickListener outer,
			LocalFileSelectorDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	public void onDismiss(DialogInterface dialog) {
		outer.owner.isDoubleMode = false;
		if (this.dialog.isFileSelected()) {
			outer.owner.dismiss();
		}
	}
}
