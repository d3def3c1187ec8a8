/*
 * Receives the result of a member rename started by RenameConfirmClickListener and closes the
 * RenameMemberDialog on both outcomes.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class RenameMemberCallback implements SyncCallback<Void> {

	final String newName;
	final Context context;
	final RenameConfirmClickListener parent;

	RenameMemberCallback(RenameConfirmClickListener renameConfirmClickListener, String name, Context context1) {
		parent = renameConfirmClickListener;
		newName = name;
		context = context1;
	}

	@Override
	public void onSuccess(Void result) {
		// Success copies the new name into the member and sets the dialog's renamed flag before
		// dismissing, so code that reads isRenamed after dismissal sees the change.
		parent.dialog.member.message = newName;
		parent.dialog.renamed = true;
		parent.dialog.dismiss();
	}

	@Override
	public void onFailure(String fromCode, String message) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(context.getString(R.string.renameMember));
		buffer.append(context.getString(R.string.failed)).append(": ")
				.append(message);
		String errorMessage = buffer.toString();
		// If CloudView.showErrorForCode handles the code, the dialog just closes. Otherwise a
		// failure message is shown whose button passes the code to RenameErrorClickListener.
		if (CloudView.showErrorForCode(context, parent.dialog.projectId,
				fromCode, errorMessage)) {
			parent.dialog.dismiss();
			return;
		}
		AppUtils.showMessageDialog(context, buffer.toString(),
				new RenameErrorClickListener(this, fromCode));
		parent.dialog.dismiss();
	}
}
