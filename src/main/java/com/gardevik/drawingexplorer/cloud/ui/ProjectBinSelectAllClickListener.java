/*
 * Toggles selection for every row. If any row is unselected, all rows become selected; otherwise
 * all become unselected. The icon and the list are then redrawn.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import java.util.List;

class ProjectBinSelectAllClickListener implements View.OnClickListener {
	final RecycleBinDialog dialog;

	@Override
	public void onClick(View v) {
		if(dialog.adapter.getCount() == 0) {
			Toast.makeText(dialog.context, R.string.NoProjectToSelect, Toast.LENGTH_SHORT).show();
		} else {
			boolean allSelected = false;
			List selectedItems = dialog.adapter.getSelectedItems();
			// allSelected is the new state: with 2 of 3 rows selected, all three get selected;
			// with 3 of 3, all three get cleared.
			if(selectedItems.size() != dialog.adapter.getCount()) {
				allSelected = true;
			} else {
				allSelected = false;
			}
			
			for(int i = 0; i < dialog.adapter.getCount(); i++) {
				RecycleBinProjectItem item =  (RecycleBinProjectItem)dialog.adapter.getItem(i);
				item.selected = allSelected;
			}
			dialog.updateSelectAllIcon();
			dialog.adapter.notifyDataSetChanged();
		}
	}
	
	ProjectBinSelectAllClickListener(final RecycleBinDialog dialog) {
		this.dialog = dialog;
	}
}
