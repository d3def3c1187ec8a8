/*
 * Handles the extract-again choice. It clears the shared flag so that dismissing the dialog does
 * not finish the activity, closes the dialog, and starts extraction into the activity's
 * extractDir.
 */
package com.gardevik.drawingexplorer.jieya;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class UnzipAgainClickListener implements View.OnClickListener {
	final JieYaActivity activity;
	final boolean[] flags;
	final MessageDialog dialog;

	UnzipAgainClickListener(JieYaActivity jieYaActivity, boolean[] flag, MessageDialog messageDialog) {
		activity = jieYaActivity;
		flags = flag;
		dialog = messageDialog;
	}

	@Override
	public void onClick(View v) {
		flags[0] = false;
		dialog.dismiss();
		activity.startUnzip();
	}

}
