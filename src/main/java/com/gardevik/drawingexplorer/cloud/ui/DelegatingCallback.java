/*
 * Wraps the callback of each permanent-delete request and passes success and failure straight
 * through, so the wrapped callback decides whether to start the next batch or report the error.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

class DelegatingCallback implements SyncCallback {
	final RecycleBinDialog dialog;
	final SyncCallback callback;

	@Override
	public void onSuccess(Object arg) {
		// The cast to Void passes only null, since Void has no instances.
		handleSuccess((Void)arg);
	}

	@Override
	public void onFailure(String code, String message) {
		callback.onFailure(code, message);
	}
	
	public void handleSuccess(Void arg) {
		callback.onSuccess(arg);
	}
	
	DelegatingCallback(RecycleBinDialog dialog, 
			SyncCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}
}
