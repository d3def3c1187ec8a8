/*
 * Handles the permanent-delete button. It reads the current selection, refuses an empty one with a
 * toast, and otherwise asks for confirmation before deleting.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.List;

class ProjectBinPermanentDeleteClickListener implements View.OnClickListener {
	final RecycleBinDialog dialog;

	@Override
	public void onClick(View v) {
		List projects = dialog.adapter.getSelectedItems();
		int count = projects.size();
		if(count == 0) {
			// The action name fills the format slot of the shared no-selection message.
			String message = 
				String.format(
					dialog.context.getString(R.string.selectNoProjectToProcess)
					, dialog.context.getString(R.string.PermanentlyDelete));
			Toast.makeText(dialog.context, message, Toast.LENGTH_SHORT).show();
		} else {
			String message = "";
			// A single item is named in the prompt; two or more items show only the count, for
			// example 3.
			if(count == 1) {
				RecycleBinProjectItem item = (RecycleBinProjectItem) projects.get(0);
				message = String.format(dialog.context.getString(R.string.permanentlyDeleteOneProjectPrompt), item.projectName);
			} else {
				message = String.format(dialog.context.getString(R.string.permanentlyDeleteMultiProjectPrompt), count);
			}
			// The confirm listener keeps this selection list, so later taps on rows do not change
			// which items get deleted.
			MessageDialog.showConfirm(
					dialog.context, 
					message, 
					new PermanentDeleteConfirmListener(this, projects), 
					new CancelDeleteClickListener(this)
				);
		}
	}
	
	ProjectBinPermanentDeleteClickListener(final RecycleBinDialog dialog) {
		this.dialog = dialog;
	}
}
