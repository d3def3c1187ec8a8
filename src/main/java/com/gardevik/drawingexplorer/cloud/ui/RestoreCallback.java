/*
 * Runs a multi-item restore one drawing id at a time. Each success marks the dialog as restored
 * and sends the next id from RestoreBatchNames through the dialog with this same callback. After
 * the last id it hides progress and shows a summary whose OK reloads the list. A failure shows the
 * status with an OK that passes the request code to CloudView.showLoginForCode, and the remaining
 * ids are not sent.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.List;

/**
 * Internal restore callback.
 */
class RestoreCallback implements SyncCallback
{
	final CloudRecycleBinDialog dialog;
	final RestoreBatchNames batch;
	final List items;
	
	RestoreCallback(CloudRecycleBinDialog dialog, RestoreBatchNames batch, List items)
	{	this.dialog = dialog;
		this.batch = batch;
		this.items = items;
	}

	@Override
	public void onSuccess(Object result)
	{	this.onRestoreComplete((Void)result);
	}

	@Override
	public void onFailure(String requestCode, String status)
	{	dialog.hideProgress();
		
		StringBuffer msg = new StringBuffer();
		msg.append(dialog.context.getString(R.string.restoreFile));
		msg.append(dialog.context.getString(R.string.failed));
		msg.append(": ");
		msg.append(status);
		
		MessageDialog.showMessageWithOk(dialog.context, msg.toString(),
			new RetryRestoreClickListener(this, requestCode));
	}

	/**
	 * The next drawing id is sent through this same callback until the batch is done. Then progress is
	 * hidden and the result is reported.
	 */
	void onRestoreComplete(Void result)
	{	String nextName;
		
		// This is set before the batch is checked, so a chain that fails partway still reports a
		// restore once any id has succeeded.
		dialog.restored = true;
		
		if (!batch.isDone())
		{	nextName = batch.nextName();
			dialog.restoreFile(nextName, this);
		}
		else
		{	dialog.hideProgress();

			RecycleFileItem rfi;
			String msg;
			// Example: three restored items give the multi-file message with 3, while one item
			// gives the single-file message with its name.
			if (items.size() == 1)
			{	rfi = (RecycleFileItem) items.get(0);
				msg = String.format(dialog.context.getString(R.string.permanentlyRestoreOneFileSuccessful), rfi.fileName);
			}
			else
			{	msg = String.format(dialog.context.getString(R.string.permanentlyRestoreMoreThanOneFileSuccessful), 
					Integer.valueOf(items.size()));
			}
	
			MessageDialog.showMessageWithOk(dialog.context, msg, new RestoreDoneOkListener(this));
		}
	}
}
