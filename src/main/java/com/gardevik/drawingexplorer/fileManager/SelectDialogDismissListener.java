/*
 * Runs when the recent-files picker closes: it always frees isDoubleMode, and closes the drawing
 * list only if a file was selected.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.DialogInterface;

class SelectDialogDismissListener implements DialogInterface.OnDismissListener {
	final SelectDialogClickListener outer;
	final RecentFileSelectorDialog dialog;

	SelectDialogDismissListener(SelectDialogClickListener outer,
			RecentFileSelectorDialog dialog) {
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
