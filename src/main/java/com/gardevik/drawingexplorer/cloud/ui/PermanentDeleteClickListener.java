/*
 * Handles the delete button. With nothing selected it shows a toast built from the shared
 * no-selection template; otherwise it opens a confirmation whose wording depends on the count.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.List;

class PermanentDeleteClickListener implements View.OnClickListener
{
	final CloudRecycleBinDialog dialog;

	PermanentDeleteClickListener(CloudRecycleBinDialog dialog)
	{	this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{	
		// The selection is read once here, and that same list is carried into the confirm
		// listener.
		List deletingItems = dialog.adapter.getSelectedItems();
		int numberOfItems = deletingItems.size();

		if (numberOfItems == 0)
		{	String template = dialog.context.getString(R.string.selectNoFileToProcess);
			String msg = String.format(template, dialog.context.getString(R.string.PermanentlyDelete));
			Toast.makeText(dialog.context, msg, Toast.LENGTH_SHORT).show();
		}
		else
		{
			RecycleFileItem rfi;
			String msg;
			// A single item is named in the prompt, while two or more are shown only as a number.
			// For example, 4 items fill the multi-file prompt with 4.
			if (numberOfItems == 1)
			{	rfi = (RecycleFileItem) deletingItems.get(0);
				msg = String.format(dialog.context.getString(R.string.permanentlyDeleteOneFilePrompt), rfi.fileName);
			}
			else
			{	msg = String.format(dialog.context.getString(R.string.permanentlyDeleteMultiFilePrompt), Integer.valueOf(numberOfItems));
			}
	
			MessageDialog.showConfirm(dialog.context, msg, new ConfirmPermanentDeleteListener(this, deletingItems), null);
		}
		
	}
}
