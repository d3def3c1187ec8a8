/*
 * Finishes the activity that started loading once the invalid-drawing dialog is dismissed by any
 * route, reaching it through the two parent runnables.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

class FinishOnUnvalidDismissListener implements DialogInterface.OnDismissListener {

	final UnvalidDrawingRunnable parent;

	FinishOnUnvalidDismissListener(UnvalidDrawingRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		parent.parent.activity.finish();
	}

}
