/*
 * Closes a confirmation dialog without changing anything; ViewpointLayout uses it as the cancel
 * action of the delete-viewpoint dialog.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class CancelListener implements View.OnClickListener {
	final ViewpointLayout owner;
	final MessageDialog dialog;

	CancelListener(ViewpointLayout layout, MessageDialog dialog) {
		this.owner = layout;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
