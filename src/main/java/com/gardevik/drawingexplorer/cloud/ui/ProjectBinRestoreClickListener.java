/*
 * Handles the restore button. An empty selection shows a toast naming the restore action;
 * otherwise the selected items are restored at once, with no confirmation prompt.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import java.util.List;

class ProjectBinRestoreClickListener implements View.OnClickListener {
	final RecycleBinDialog dialog;

	@Override
	public void onClick(View v) {
		List projects = dialog.adapter.getSelectedItems();
		if(projects.size() == 0) {
			String msg = String.format(dialog.context.getString(R.string.selectNoProjectToProcess), dialog.context.getString(R.string.restore));
			Toast.makeText(dialog.context, msg, Toast.LENGTH_SHORT).show();
		} else {
			dialog.restoreSelected(projects);
		}
	}
	
	ProjectBinRestoreClickListener(final RecycleBinDialog dialog) {
		this.dialog = dialog;
	}
}
