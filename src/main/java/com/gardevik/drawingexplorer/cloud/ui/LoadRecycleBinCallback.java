/*
 * Receives the result of listing the recycle bin. On success it fills the list from the shared
 * items list; on failure it hides progress and reports the status.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.List;

class LoadRecycleBinCallback implements SyncCallback
{
	final CloudRecycleBinDialog dialog;
	final List items;

	LoadRecycleBinCallback(CloudRecycleBinDialog dialog, List items)
	{	this.dialog = dialog;
		this.items = items;
	}

	@Override
	public void onSuccess(Object result)
	{	this.onLoaded((Void)result);
	}
	
	void onLoaded(Void result)
	{	dialog.populateList(items);
		dialog.updateSelectAllIcon();
		dialog.hideProgress();
	}

	@Override
	public void onFailure(String requestCode, String status)
	{	dialog.hideProgress();

		// The message is the action name, the failed text, a colon and the server status.
		StringBuffer msg = new StringBuffer();
		msg.append(dialog.context.getString(R.string.getFileRecycleBinData));
		msg.append(dialog.context.getString(R.string.failed));
		msg.append(": ");
		msg.append(status);

		MessageDialog.showMessageWithOk(dialog.context, msg.toString(),
			new RetryLoadClickListener(this, requestCode));
	}
}
