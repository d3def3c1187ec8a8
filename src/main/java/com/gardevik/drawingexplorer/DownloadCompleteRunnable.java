/*
 * Posted by FileDownloadCallback on success to report completion to the transfer listener on the
 * handler's thread.
 */
package com.gardevik.drawingexplorer;

class DownloadCompleteRunnable implements Runnable {
	final FileDownloadCallback parent;

	DownloadCompleteRunnable(FileDownloadCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.listener.onComplete();
	}
}
