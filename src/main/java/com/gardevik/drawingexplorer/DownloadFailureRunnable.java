/*
 * Carries an error code and message from FileDownloadCallback and hands them to the transfer
 * listener's onFailure when the handler runs it.
 */
package com.gardevik.drawingexplorer;

class DownloadFailureRunnable implements Runnable {
	final FileDownloadCallback parent;
	final String key;
	final String value;

	DownloadFailureRunnable(FileDownloadCallback parent, String key,
			String value) {
		this.parent = parent;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		parent.listener.onFailure(key, value);
	}
}
