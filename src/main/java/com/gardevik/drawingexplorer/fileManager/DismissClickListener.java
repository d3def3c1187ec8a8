/*
 * Closes the drawing list dialog when the attached view is clicked, with no checks or other
 * effects.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final DrawingListDialog owner;

	DismissClickListener(DrawingListDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.dismiss();
	}
}
