/*
 * Starts the frame animation of a RefreshingProgressDialog when posted to its refresh icon, after
 * the dialog has set the animation field.
 */
package com.gardevik.drawingexplorer.cloud.ui;

class AnimationStartRunnable implements Runnable {
	
	final RefreshingProgressDialog dialog;
	
	AnimationStartRunnable(RefreshingProgressDialog progressDialog){
		this.dialog = progressDialog;
	}

	@Override
	public void run() {
		this.dialog.animation.start();
	}
}
