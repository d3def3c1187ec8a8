/*
 * Runs when the cloud file picker closes: it frees isDoubleMode, closes the drawing list if a
 * drawing was opened, and otherwise marks the current drawing busy when the picker reports that
 * login is needed.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.DialogInterface;

class DownloadDismissListener implements DialogInterface.OnDismissListener {
	final DownloadClickListener outer;
	final CloudFileSelectorDialog dialog;

	DownloadDismissListener(DownloadClickListener outer,
			CloudFileSelectorDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	public void onDismiss(DialogInterface dialogInterface) {
		outer.owner.isDoubleMode = false;
		if (dialog.isDrawingOpened()) {
			outer.owner.dismiss();
		} else if (this.dialog.isNeedLogin()) {
			outer.owner.currentDrawing.markBusy();
		}
	}
}
