/*
 * Receives the result of CloudFileManager.deleteProject for the menu's project. Success removes
 * the project from the list adapter and refreshes it. Failure builds a message from the delete
 * string, the failed string, ": " and the server's message.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class ProjectMenuDeleteCallback implements SyncCallback<Void>
{
	final ProjectMenuPopup menu;

	ProjectMenuDeleteCallback(ProjectMenuPopup menu)
	{
		this.menu = menu;
	}

	@Override
	public void onFailure(final String errCode, final String errMessage)
	{
		StringBuffer sb = new StringBuffer(menu.context.getString(R.string.delete)).append(menu.context.getString(R.string.failed)).append(": ").append(errMessage);
		String message = sb.toString();
		// CloudView.showErrorForCode is tried first. If it returns false, the message appears in a
		// dialog whose button passes errCode on through DeleteErrorListener.
		if (!CloudView.showErrorForCode(menu.context, menu.project.id, errCode, message))
		{
			AppUtils.showMessageDialog(menu.context, message, new DeleteErrorListener(this, errCode));
		}
	}

	@Override
	public void onSuccess(Void none)
	{
		CloudProjectAdapter adapter = (CloudProjectAdapter) menu.anchorView.getAdapter();
		adapter.removeProject(menu.project);
		adapter.notifyDataSetChanged();
	}
}
