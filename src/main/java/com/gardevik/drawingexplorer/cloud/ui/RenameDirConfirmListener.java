/*
 * Checks the new folder name typed in the rename dialog and starts the rename through
 * CloudFileManager.updateFile.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class RenameDirConfirmListener implements DialogInterface.OnClickListener
{
	final FileActionPopup popup;
	final EditText input;

	RenameDirConfirmListener(FileActionPopup popup, EditText input)
	{
		this.popup = popup;
		this.input = input;
	}

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
		String name = this.input.getText().toString().trim();
		// The trimmed name must be non-empty and differ from the current name, or nothing happens.
		// For example, "  Plans  " for a folder already named Plans is ignored.
		if (name.length() > 0 && !name.equals(this.popup.item.name))
		{
			CloudFileListAdapter adapter2 = (CloudFileListAdapter) this.popup.fileList.getAdapter();
			// A name already used by a folder in the list shows a duplicate-name message, and no
			// update is sent.
			if (adapter2.hasFolder(name))
			{
				AppUtils.showMessageDialog(this.popup.context, R.string.duplicateDirName, null);
			}
			else
			{
				CloudFileManager.getInstance().updateFile(this.popup.item.projectId, this.popup.item.cloudFileId, name, new RenameDirCallback(this, name, adapter2));
			}
		}
    }
}
