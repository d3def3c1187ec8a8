/*
 * Dialog key listener that consumes every key event, Back included, by returning true, so a dialog
 * using it cannot be closed from the keyboard.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AlertKeyListener implements DialogInterface.OnKeyListener {
	final WebChromeAlertClient dialogHolder;

	AlertKeyListener(WebChromeAlertClient dialogHolder) {
		this.dialogHolder = dialogHolder;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
