/*
 * Holds a failure key and value and passes them to the upload callback's onFailure when run.
 */
package com.gardevik.drawingexplorer;

class UploadFailureRunnable implements Runnable {

	final OssUploadCallback owner;
	final String key;
	final String value;

	UploadFailureRunnable(OssUploadCallback owner, String key, String value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		owner.callback.onFailure(key, value);
	}

}
