/*
 * Sits between CloudFileManager.deleteDrawingsCompletely and the caller's callback and passes
 * successes and failures through unchanged. Because of the cast to Void, a success result has to
 * be null.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

/*
 * Delete dialog server response callback for deleting file.
 */
class DeleteCallbackForwarder implements SyncCallback
{
	final CloudRecycleBinDialog dialog;
	final SyncCallback callback;

	DeleteCallbackForwarder(CloudRecycleBinDialog dialog, SyncCallback callback)
	{	this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(Object result)
	{	this.handleSuccess((Void)result);
	}

	@Override
	public void onFailure(String requestCode, String status)
	{
		callback.onFailure(requestCode, status);
	}

	void handleSuccess(Void result)
	{	callback.onSuccess(result);
	}
}
