/*
 * Opens the add-viewpoint dialog on the owning ViewpointLayout when the add button is clicked.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

class AddViewpointListener implements View.OnClickListener {
	final ViewpointLayout owner;

	AddViewpointListener(ViewpointLayout layout) {
		owner = layout;
	}

	@Override
	public void onClick(View v) {
		owner.showAddDialog();
	}

}
