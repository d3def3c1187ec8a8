/*
 * Runs when the search progress dialog is cancelled. It dismisses the dialog and sets the
 * activity's searching flag to true.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class SearchCancelListener implements DialogInterface.OnCancelListener {
	
	final CloudFileSearchActivity activity;

	SearchCancelListener(CloudFileSearchActivity cloudFileSearch) {
		activity = cloudFileSearch;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.progressDialog.dismiss();
		activity.searching = true;
	}
	
}
