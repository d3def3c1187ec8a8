/*
 * Handles the restore button. With nothing selected it shows a toast from the shared no-selection
 * template filled with the restore label; otherwise it starts the one-by-one restore.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import java.util.List;

class RestoreClickListener implements View.OnClickListener
{
	final CloudRecycleBinDialog dialog;

	RestoreClickListener(CloudRecycleBinDialog dialog)
	{	this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{	
		List restoringItems = dialog.adapter.getSelectedItems();
		
		// The empty check keeps restoreSelected from being called with an empty list.
		if (restoringItems.size() == 0)
		{	String template = dialog.context.getString(R.string.selectNoFileToProcess);
			String msg = String.format(template, dialog.context.getString(R.string.restore));
			Toast.makeText(dialog.context, msg, Toast.LENGTH_SHORT).show();
		}
		else
		{	dialog.restoreSelected(restoringItems);
		}
		
	}
}
