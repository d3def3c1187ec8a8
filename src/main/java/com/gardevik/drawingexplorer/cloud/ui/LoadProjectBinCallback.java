/*
 * Completes a recycle bin refresh. On success it rebuilds the rows from the list object it was
 * given, syncs the select-all icon and hides the progress dialog. On failure it hides the progress
 * dialog and shows the error text, and that message's OK button passes the error code on.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.List;

class LoadProjectBinCallback implements SyncCallback {
	final RecycleBinDialog dialog;
	final List projects;

	@Override
	public void onSuccess(Object arg) {
		handleSuccess((Void)arg);
	}

	@Override
	public void onFailure(String code, String message) {
		dialog.hideProgress();
		StringBuffer messagebuf = new StringBuffer(dialog.context.getString(R.string.getProjectRecycleBinData));
		messagebuf.append(dialog.context.getString(R.string.failed));
		messagebuf.append(": ");
		messagebuf.append(message);
		MessageDialog.showMessageWithOk(
				dialog.context, 
				messagebuf.toString(), 
				new LoadErrorDetailListener(this, code)
			);
	}
	
	public void handleSuccess(Void arg) {
		// projects is the same list object that refreshRecycleBin passed to
		// listRecycleBinProjects.
		dialog.loadProjects(projects);
		dialog.updateSelectAllIcon();
		dialog.hideProgress();
	}

	LoadProjectBinCallback(RecycleBinDialog dialog, List list) {
		this.dialog = dialog;
		projects = list;
	}
}
