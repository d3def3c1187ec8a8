/*
 * Receives the result of CloudFileManager.renameProject. On success it writes the trimmed new name
 * into the shared CloudProject and refreshes the adapter, which redraws the row. On failure it
 * builds a message from the rename string, the failed string, ": " and the server's message.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class ProjectRenameCallback implements SyncCallback<Void>
{
	final ProjectRenameClickListener renameClick;
	final String newName;
	final CloudProjectAdapter adapter;

	ProjectRenameCallback(ProjectRenameClickListener renameClick, String newName, CloudProjectAdapter adapter)
	{
		this.renameClick = renameClick;
		this.newName = newName;
		this.adapter = adapter;
	}

	@Override
	public void onFailure(final String errCode, final String errMessage)
	{
		StringBuffer sb = new StringBuffer(renameClick.popup.context.getString(R.string.rename)).append(renameClick.popup.context.getString(R.string.failed)).append(": ").append(errMessage);
		String message = sb.toString();
		// If showErrorForCode returns false, a dialog shows the message and its button forwards
		// errCode through RenameErrorListener.
		if (!CloudView.showErrorForCode(renameClick.popup.context, renameClick.popup.project.id, errCode, message))
		{
			AppUtils.showMessageDialog(renameClick.popup.context, message, new RenameErrorListener(this, errCode));
		}
	}

	@Override
	public void onSuccess(Void none)
	{
		// The list is not re-sorted, so the renamed project keeps its position until sortProjects
		// runs again.
		renameClick.popup.project.name = newName;
		adapter.notifyDataSetChanged();
	}
}
