/*
 * Receives the result of a create-project request started by AddProjectClickListener. Success
 * reloads the owning project view's list. Failure builds a message from the new-project and failed
 * strings plus the server message and shows it, with a button that leads to
 * AddProjectErrorClickListener.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class AddProjectCallback implements SyncCallback<Void> {

	final AddProjectClickListener owner;

	AddProjectCallback(AddProjectClickListener listener) {
		owner = listener;
	}

	@Override
	public void onSuccess(Void result) {
		owner.view.loadProjects();
	}

	@Override
	public void onFailure(String fromCode, String message) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(owner.view.context.getString(R.string.newProject));
		buffer.append(owner.view.context.getString(R.string.failed)).append(": ").append(message);
		String errorMessage = buffer.toString();
		// A true result means CloudView has already handled this code, so no second dialog is
		// shown.
		if (CloudView.showErrorForCode(owner.view.context, "",
				fromCode, errorMessage)) {
			return;
		}
		AppUtils.showMessageDialog(owner.view.context, buffer.toString(),
				new AddProjectErrorClickListener(this, fromCode));
	}
}
