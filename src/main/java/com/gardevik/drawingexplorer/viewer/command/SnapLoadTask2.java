package com.gardevik.drawingexplorer.viewer.command;

import android.app.ProgressDialog;

class SnapLoadTask2 implements Runnable {
	final SnapCommand owner;
	final ProgressDialog dialog;
	
	SnapLoadTask2(SnapCommand owner, ProgressDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		owner.view.getScene().rebuildLineBoxTree();
		// Runs on the worker thread and dismisses the dialog once the rebuild returns.
		dialog.dismiss();
	}
}
