/*
 * Reports the result of renaming a cloud folder. Success writes the new name into the popup's item
 * and redraws the list. Failure builds a message and falls back to a dialog if showErrorForCode
 * did not handle the code.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class RenameDirCallback implements SyncCallback<Void>
{
	final RenameDirConfirmListener owner;
	final String newName;
	final CloudFileListAdapter adapter;

	RenameDirCallback(RenameDirConfirmListener owner, String newName, CloudFileListAdapter adapter)
	{
		this.owner = owner;
		this.newName = newName;
		this.adapter = adapter;
	}

	@Override
	public void onFailure(String error, String message)
	{
		StringBuffer sb = new StringBuffer(owner.popup.context.getString(R.string.renameDir));
		sb.append(owner.popup.context.getString(R.string.failed));
		sb.append(": ");
		sb.append(message);
		if (!CloudView.showErrorForCode(owner.popup.context, owner.popup.item.projectId, error, sb.toString()))
		{
			AppUtils.showMessageDialog(owner.popup.context, sb.toString(), new RenameDirRetryListener(this, error));
		}
	}

	@Override
	public void onSuccess(Void result)
	{
		// The item's name changes only when success is reported, so a failed rename leaves the old
		// name on screen.
		this.owner.popup.item.name = newName;
		this.adapter.notifyDataSetChanged();
	}
}
