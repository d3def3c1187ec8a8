/*
 * Runs when the recycle-bin dialog closes, but only if that dialog reports a restore. It then
 * shows a refreshing progress dialog and syncs the children of the project's root catalogue.
 * RefreshCallback reloads the view and closes the progress dialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
	final CloudFileView view;
	final CloudRecycleBinDialog changeDialog;

	RefreshOnDismissListener(CloudFileView cloudFileView, CloudRecycleBinDialog dialog) {
		view = cloudFileView;
		changeDialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// If nothing was restored, closing the dialog does nothing and no sync request is made.
		if (changeDialog.isRestored()) {
			RefreshingProgressDialog pd = new RefreshingProgressDialog(view.context, view.context.getString(R.string.refreshing));
			pd.show();
			// The sync starts from the root catalogue of the view's current project, whichever
			// folder the view is showing.
			CloudFileManager.getInstance().syncChildren(view.project.id, view.project.rootCatalogueId, new RefreshCallback(this, pd));
		}
	}
}
