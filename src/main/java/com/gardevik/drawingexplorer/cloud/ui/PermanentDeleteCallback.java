/*
 * Runs a permanent delete one batch at a time. Each success takes the next batch of up to ten ids
 * from DeleteBatchNames and sends it back through the dialog with this same callback. When no
 * batch is left it hides progress and shows a summary whose OK reloads the list. A failure ends
 * the chain, and later batches are not sent.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.List;

/*
 * Internal delete callback, continues with the next batch until all items
 * are deleted.
 */
class PermanentDeleteCallback implements SyncCallback
{
	final CloudRecycleBinDialog dialog;
	final DeleteBatchNames batch;
	final List items;

	PermanentDeleteCallback(CloudRecycleBinDialog dialog, DeleteBatchNames batch, List items)
	{	this.dialog = dialog;
		this.batch = batch;
		this.items = items;
	}

	@Override
	public void onSuccess(Object result)
	{	this.onDeleteComplete((Void)result);
	}

	@Override
	public void onFailure(String requestCode, String status)
	{	dialog.hideProgress();

		StringBuffer msg = new StringBuffer();
		msg.append(dialog.context.getString(R.string.permanentlyDeleteFile));
		msg.append(dialog.context.getString(R.string.failed));
		msg.append(": ");
		msg.append(status);

		MessageDialog.showMessageWithOk(dialog.context, msg.toString(),
			new RetryDeleteClickListener(this, requestCode));
	}

	void onDeleteComplete(Void result)
	{	String nextNames;
		
		// Example: 23 items send three requests of ten, ten and three ids, and the third success
		// finds the batch done.
		if (!batch.isDone())
		{	nextNames = batch.nextNames();
			dialog.permanentlyDeleteFile(nextNames, this);
		}
		else
		{	dialog.hideProgress();

			RecycleFileItem rfi;
			String msg;
			// The summary counts every item passed in, not the number of requests that were sent.
			if (items.size() == 1)
			{	rfi = (RecycleFileItem) items.get(0);
				msg = String.format(dialog.context.getString(R.string.permanentlyDeleteOneFileSuccessful), rfi.fileName);
			}
			else
			{	msg = String.format(dialog.context.getString(R.string.permanentlyDeleteMoreThanOneFileSuccessful), 
					Integer.valueOf(items.size()));
			}
	
			MessageDialog.showMessageWithOk(dialog.context, msg, new DeleteDoneOkListener(this));
		}

	}
}
