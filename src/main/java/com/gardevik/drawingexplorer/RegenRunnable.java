/*
 * Runs on the thread that MainMenuClickListener starts: it regenerates the scene, then dismisses
 * the progress dialog shown before the thread began.
 */
package com.gardevik.drawingexplorer;

import android.app.ProgressDialog;

class RegenRunnable implements Runnable {
	final MainMenuClickListener parent;
	final ProgressDialog dialog;

	RegenRunnable(MainMenuClickListener cb, ProgressDialog progress) {
		parent = cb;
		dialog = progress;
	}
	@Override
	public void run() {
		parent.menu.canvasView.getScene().regenerate();
		dialog.dismiss();
	}
}
