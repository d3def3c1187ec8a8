/*
 * Shows a message that the drawing is invalid. OK dismisses it, and any dismissal finishes the
 * activity through FinishOnUnvalidDismissListener.
 */
package com.gardevik.drawingexplorer;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class UnvalidDrawingRunnable implements Runnable {

	final LoadIntentRunnable parent;

	UnvalidDrawingRunnable(LoadIntentRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		final MessageDialog messageDialog = new MessageDialog(parent.activity);
		messageDialog.setMessage(R.string.unvalidDrawing);
		messageDialog.show();
		messageDialog.setOkListener(new DismissDialogOnClickListener(this, messageDialog));
		messageDialog.setOnDismissListener(new FinishOnUnvalidDismissListener(this));
	}

}
