/*
 * Validates the add-member form when its confirm button is clicked. If every check passes, it asks
 * the cloud file manager to add the member to the dialog's project.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class AddMemberConfirmListener implements View.OnClickListener {
	final AddMemberDialog dialog;

	AddMemberConfirmListener(AddMemberDialog addMemberDialog) {
		dialog = addMemberDialog;
	}

	@Override
	public void onClick(View v) {
		// Both inputs are trimmed first, so an entry made only of spaces counts as empty.
		String account = dialog.accountEditText.getText().toString().trim();
		String name = dialog.nameEditText.getText().toString().trim();
		String message = null;
		Context context = dialog.getContext();
		
		// The checks run in order and only the first one that fails sets a message. For example,
		// an empty account with a 150-character name reports only the empty account.
		if (account.length() < 1)
		{
			message = context.getString(R.string.accountEmpty);
			dialog.accountEditText.requestFocus();
		}
		else if (name.length() < 1)
		{
			message = context.getString(R.string.nameInProjectEmpty);
			dialog.nameEditText.requestFocus();
		}
		else if (name.length() > 100)
		{
			message = context.getString(R.string.nameInProjectTooLong);
			// The whole name is selected so that typing replaces the overlong text.
			dialog.nameEditText.selectAll();
			dialog.nameEditText.requestFocus();
		}
		else if (dialog.isMemberExists(name))
		{
			message = context.getString(R.string.nameInProjectDuplicate);
		}
		else
		{
			// The message stays null on this path, so no dialog is shown here; the outcome goes to
			// AddMemberCallback.
			CloudFileManager.getInstance().addMember(dialog.projectId, account, name, new AddMemberCallback(this, context));
		}
		
		if (message != null)
		{
			AppUtils.showMessageDialog(context, message, null);
		}
	}
}
