/*
 * Handles the result of deleting a member from a row. Success reloads the member list and shows a
 * toast, and failure reports the error with a follow-up login check.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class DeleteCallback implements SyncCallback<Void>
{
	final DeleteClickListener owner;

	DeleteCallback(DeleteClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onFailure(String error, String message)
	{
		StringBuffer sb = new StringBuffer(this.owner.owner.row.context.getString(R.string.delete));
		sb.append(this.owner.owner.row.context.getString(R.string.failed));
		sb.append(": ");
		sb.append(message);
		// The row's display name goes to showErrorForCode as the identifier, and the message
		// dialog is shown only if that call did not handle the code.
		if (!CloudView.showErrorForCode(this.owner.owner.row.context, this.owner.owner.row.displayName, error, sb.toString()))
		{
			AppUtils.showMessageDialog(this.owner.owner.row.context, sb.toString(), new DeleteRetryListener(this, error));			
		}
	}

	@Override
	public void onSuccess(Void result)
	{
		this.owner.owner.row.memberView.loadMembers();
		Toast.makeText(this.owner.owner.row.context, R.string.deleteSuccessful, Toast.LENGTH_SHORT).show();
	}
}
