/*
 * Ends a refresh started by RefreshOnDismissListener. On success it reloads the view's files and
 * closes the progress dialog. On failure it only closes the dialog, showing no error and leaving
 * the listing as it was.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

class RefreshCallback implements SyncCallback {
	final RefreshingProgressDialog progressDialog;
	final RefreshOnDismissListener parent;

	RefreshCallback(RefreshOnDismissListener refreshOnDismissListener, RefreshingProgressDialog pd) {
		parent = refreshOnDismissListener;
		progressDialog = pd;
	}

	@Override
	public void onSuccess(Object arg0) {
		onRefreshSuccess((Void)arg0);
	}

	@Override
	public void onFailure(String arg0, String arg1) {
		progressDialog.dismiss();
	}
	
	public void onRefreshSuccess(Void result) {
		// Files are reloaded before the dialog is dismissed, so the listing is updated while
		// progress is still shown.
		parent.view.loadFiles();
		progressDialog.dismiss();
	}

}
