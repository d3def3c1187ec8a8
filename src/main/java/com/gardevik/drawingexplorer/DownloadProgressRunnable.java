/*
 * Turns a raw progress and max pair into a whole percentage for the transfer listener.
 */
package com.gardevik.drawingexplorer;

class DownloadProgressRunnable implements Runnable {
	final FileDownloadCallback parent;
	final int progress;
	final int max;

	DownloadProgressRunnable(FileDownloadCallback parent, int progress, int max) {
		this.parent = parent;
		this.progress = progress;
		this.max = max;
	}

	@Override
	public void run() {
		// Truncates toward zero, so 37 of 200 gives 18.5 and is reported as 18; a max of 0 makes
		// the float division NaN or infinity.
		float percent = (float) progress / max * 100;
		parent.listener.onProgress((int) percent);
	}
}
