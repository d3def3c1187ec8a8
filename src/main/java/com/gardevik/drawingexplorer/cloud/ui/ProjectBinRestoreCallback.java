/*
 * Drives a restore as a chain of single-project requests. Each success marks the dialog changed
 * and, while the iterator has ids left, restores the next one with this same callback. After the
 * last one it hides progress and shows a success message whose OK button refreshes the list. A
 * failure ends the chain, hides progress and shows the error with its code.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.List;

class ProjectBinRestoreCallback implements SyncCallback {
	final RecycleBinDialog dialog;
	final RestoreIterator iterator;
	final List projects;

	@Override
	public void onSuccess(Object arg) {
		handleSuccess((Void)arg);
	}

	@Override
	public void onFailure(String code, String message) {
		dialog.hideProgress();
		StringBuffer messagebuf = new StringBuffer(dialog.context.getString(R.string.restoreProject));
		messagebuf.append(dialog.context.getString(R.string.failed));
		messagebuf.append(": ");
		messagebuf.append(message);
		MessageDialog.showMessageWithOk(
				dialog.context, 
				messagebuf.toString(), 
				new RestoreErrorDetailListener(this, code)
			);
	}
	
	public void handleSuccess(Void arg) {
		// changed is set on every success, so isChanged is true even if a later request in the
		// chain fails.
		dialog.changed = true;
		if(!iterator.isFinished()) {
			String projectId = iterator.nextName();
			dialog.restoreProjectRemote(projectId, this);
		} else {
			dialog.hideProgress();
			String message;
			// The one-item message names the project; the other message gives the number of items.
			if(projects.size() == 1) {
				String projectName = ((RecycleBinProjectItem)projects.get(0)).projectName;
				message = String.format(dialog.context.getString(R.string.permanentlyRestoreOneProjectSuccessful), projectName);
			} else {
				message = String.format(dialog.context.getString(R.string.permanentlyRestoreMoreThanOneProjectSuccessful), projects.size());
			}
			MessageDialog.showMessageWithOk(
				dialog.context, 
				message, 
				new RestoreSuccessListener(this)
				);
		}
	}

	ProjectBinRestoreCallback(RecycleBinDialog dialog, 
			RestoreIterator iterator, List list) {
		this.dialog = dialog;
		this.iterator = iterator;
		projects = list;
	}
}
