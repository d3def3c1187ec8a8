/*
 * Flips the selected flag of the tapped row, then refreshes the select-all icon and redraws the
 * list so the row's checkbox matches.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.AdapterView;

class ProjectItemClickListener implements AdapterView.OnItemClickListener {
	final RecycleBinDialog dialog;

	@Override
	public void onItemClick(
			AdapterView<?> parent, View view, int position, long id) {
		RecycleBinProjectItem item = (RecycleBinProjectItem)dialog.adapter.getItem(position);
		item.selected = !item.selected;
		
		dialog.updateSelectAllIcon();
		dialog.adapter.notifyDataSetChanged();
	}

	ProjectItemClickListener(final RecycleBinDialog dialog) {
		this.dialog = dialog;
	}
}
