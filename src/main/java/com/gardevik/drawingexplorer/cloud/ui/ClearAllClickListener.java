/*
 * Handles the recycle bin's clear-all button. With an empty list it only shows a toast; otherwise
 * it asks for confirmation and hands the confirmed step to ConfirmClearAllListener.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

/*
 * Clear all button clicked.
 */
class ClearAllClickListener implements View.OnClickListener
{
	final CloudRecycleBinDialog dialog;
	
	ClearAllClickListener(CloudRecycleBinDialog dialog)
	{	this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{	
		// Checking the count first keeps the confirm step from starting a delete with an empty
		// list.
		if (dialog.adapter.getCount() == 0)
		{	Toast.makeText(dialog.context, R.string.NoFileToClear, Toast.LENGTH_SHORT).show();
		}
		else
		{	MessageDialog.showConfirm(dialog.context, R.string.permanentlyClearFilePrompt,
				new ConfirmClearAllListener(this), null);
		}
		
	}

}
