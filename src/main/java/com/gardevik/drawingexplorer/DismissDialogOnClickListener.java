/*
 * Closes the invalid-drawing message dialog when its OK button is pressed.
 */
package com.gardevik.drawingexplorer;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class DismissDialogOnClickListener implements View.OnClickListener {

	final UnvalidDrawingRunnable parent;
	final MessageDialog dialog;

	DismissDialogOnClickListener(UnvalidDrawingRunnable parent,
	                             MessageDialog messageDialog) {
		this.parent = parent;
		this.dialog = messageDialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissing fires FinishOnUnvalidDismissListener, which finishes the activity.
		dialog.dismiss();
	}

}
