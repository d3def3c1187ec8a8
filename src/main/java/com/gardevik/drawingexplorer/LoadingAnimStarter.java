/*
 * Starts the dialog's frame animation when LoadingDialog posts this runnable.
 */
package com.gardevik.drawingexplorer;

class LoadingAnimStarter implements Runnable {
	final LoadingDialog dialog;
	LoadingAnimStarter(LoadingDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void run() {
		dialog.animation.start();
	}
}
