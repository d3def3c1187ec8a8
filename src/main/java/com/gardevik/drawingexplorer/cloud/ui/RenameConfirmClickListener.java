/*
 * Validates the name typed in RenameMemberDialog. When it passes, it asks CloudFileManager to
 * rename the member, and RenameMemberCallback records the result and closes the dialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class RenameConfirmClickListener implements View.OnClickListener {

	final RenameMemberDialog dialog;

	RenameConfirmClickListener(RenameMemberDialog renameMemberDialog) {
		dialog = renameMemberDialog;
	}

	@Override
	public void onClick(View v) {
		String text = dialog.nameInput.getText().toString();
		String name = text.trim();
		String errorMessage = null;
		Context context = dialog.getContext();
		// name left unchanged: nothing to send
		if (text.equals(dialog.member.message)) {
			if (dialog.member.message.length() == 0) {
				AppUtils.showMessageDialog(context, R.string.nameInProjectEmpty, null);
			} else {
				dialog.dismiss();
			}
			return;
		}
		// Checks run on the trimmed name in this order: empty, over 100 characters, then already
		// used. A 101-character name, for example, also selects the whole input so it can be
		// retyped.
		if (name.length() < 1) {
			errorMessage = context.getString(R.string.nameInProjectEmpty);
		} else if (name.length() > 100) {
			errorMessage = context.getString(R.string.nameInProjectTooLong);
			dialog.nameInput.selectAll();
		} else if (dialog.isDuplicateName(name)) {
			errorMessage = context
					.getString(R.string.nameInProjectDuplicate);
		} else {
			CloudFileManager.getInstance().renameMember(dialog.projectId,
					dialog.member.id, name,
					new RenameMemberCallback(this, name, context));
		}
		if (errorMessage != null) {
			AppUtils.showMessageDialog(context, errorMessage, null);
		}
	}
}
