/*
 * Drives a permanent delete as a chain of requests. Each success sends the next batch of up to ten
 * ids with this same object as callback, until the batcher is done. It then hides progress and
 * shows a success message whose OK button refreshes the list. A failure stops the chain, hides
 * progress and shows the error with its code.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.List;

class ProjectBinPermanentDeleteCallback implements SyncCallback {
	final RecycleBinDialog dialog;
	final PermanentDeleteBatcher batcher;
	final List projects;

	@Override
	public void onSuccess(Object arg) {
		handleSuccess((Void)arg);
	}

	@Override
	public void onFailure(String code, String message) {
		dialog.hideProgress();
		StringBuffer messagebuf = new StringBuffer(dialog.context.getString(R.string.permanentlyDeleteProject));
		messagebuf.append(dialog.context.getString(R.string.failed));
		messagebuf.append(": ");
		messagebuf.append(message);
		MessageDialog.showMessageWithOk(
				dialog.context, 
				messagebuf.toString(), 
				new ShowErrorDetailListener(this, code)
			);
	}
	
	public void handleSuccess(Void arg) {
		if(!batcher.isFinished()) {
			String projectName = batcher.nextBatch();
			dialog.deleteProjectRemote(projectName, this);
		} else {
			dialog.hideProgress();
			String message;
			// projects counts items, not requests: deleting 12 items takes two requests, and the
			// message reports 12.
			if(projects.size() == 1) {
				String projectName = ((RecycleBinProjectItem)projects.get(0)).projectName;
				message = String.format(dialog.context.getString(R.string.permanentlyDeleteOneProjectSuccessful), projectName);
			} else {
				message = String.format(
						dialog.context.getString(R.string.permanentlyDeleteMoreThanOneProjectSuccessful), projects.size());
			}
			MessageDialog.showMessageWithOk(
				dialog.context, 
				message, 
				new RefreshClickListener(this)
				);
		}
	}

	ProjectBinPermanentDeleteCallback(RecycleBinDialog dialog, 
			PermanentDeleteBatcher batcher, List projects) {
		this.dialog = dialog;
		this.batcher = batcher;
		this.projects = projects;
	}
}
