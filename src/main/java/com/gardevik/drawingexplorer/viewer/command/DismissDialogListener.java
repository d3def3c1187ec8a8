/*
 * Closes the message dialog it was built with when that dialog's OK button is clicked;
 * SlideAreaPromptListener creates one per dialog.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class DismissDialogListener implements View.OnClickListener {
	final MessageDialog dialog;
	final SlideAreaPromptListener	parent;

	DismissDialogListener(SlideAreaPromptListener parent, MessageDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
