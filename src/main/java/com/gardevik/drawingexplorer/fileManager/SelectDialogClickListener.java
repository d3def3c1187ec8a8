/*
 * Opens the recent-files picker from the drawing list when a drawing can be opened and
 * isDoubleMode is clear, setting the flag until the dismiss listener clears it.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class SelectDialogClickListener implements View.OnClickListener {
	final DrawingListDialog owner;

	SelectDialogClickListener(DrawingListDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		if (owner.canOpenDrawing() && !owner.isDoubleMode) {
			owner.isDoubleMode = true;
			RecentFileSelectorDialog dialog = new RecentFileSelectorDialog(
					owner.context);
			dialog.setOnDismissListener(new SelectDialogDismissListener(this,
					dialog));
			dialog.show();
		}
	}
}
