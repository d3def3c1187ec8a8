package com.gardevik.drawingexplorer;

class KeyValueRunnable implements Runnable {

	final OssUploadCallback owner;
	final String key;
	final String value;

	KeyValueRunnable(OssUploadCallback owner, String key, String value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		// When run, passes key and value to the owner's callback as a failure.
		owner.callback.onFailure(key, value);
	}

}
