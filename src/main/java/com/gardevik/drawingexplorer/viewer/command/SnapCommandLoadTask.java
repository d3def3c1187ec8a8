/*
 * Rebuilds the scene's line box tree on the worker thread, then dismisses the progress dialog,
 * which stays up until the rebuild returns.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.app.ProgressDialog;

class SnapCommandLoadTask implements Runnable {
	final SnapCommand owner;
	final ProgressDialog dialog;
	
	SnapCommandLoadTask(SnapCommand owner, ProgressDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		owner.view.getScene().rebuildLineBoxTree();
		dialog.dismiss();
	}
}
