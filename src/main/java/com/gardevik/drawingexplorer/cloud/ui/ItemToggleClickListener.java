/*
 * Flips the selection of the tapped row, then refreshes the select-all icon and redraws the list.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemToggleClickListener implements AdapterView.OnItemClickListener
{
	final CloudRecycleBinDialog dialog;
	
	ItemToggleClickListener(CloudRecycleBinDialog dialog)
	{	this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// position follows the adapter's order, with folders first and files after them.
		RecycleFileItem rfi = (RecycleFileItem) dialog.adapter.getItem(position);
		rfi.selected = !rfi.selected;

		dialog.updateSelectAllIcon();
		dialog.adapter.notifyDataSetChanged();
	}
}
