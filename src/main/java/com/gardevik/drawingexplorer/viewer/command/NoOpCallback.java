/*
 * Sync callback that casts a success value to String and passes it to an empty onString, and
 * ignores failures, so no result has any effect.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

class NoOpCallback implements SyncCallback {
	final ShowInfoListener parent;

	NoOpCallback(ShowInfoListener parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess(Object value) {
		onString((String) value);
	}

	public void onString(String string) {}

	@Override
	public void onFailure(String code, String message) {}
}
