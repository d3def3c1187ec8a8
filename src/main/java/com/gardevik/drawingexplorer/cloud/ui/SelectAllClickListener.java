/*
 * Toggles the whole selection. If any row is unselected, every row becomes selected; if all are
 * already selected, every row is cleared.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import java.util.List;

class SelectAllClickListener implements View.OnClickListener
{
	final CloudRecycleBinDialog dialog;
	
	SelectAllClickListener(CloudRecycleBinDialog dialog)
	{	this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		if (dialog.adapter.getCount() == 0)
		{	Toast.makeText(dialog.context, R.string.NoFileToSelect, Toast.LENGTH_SHORT).show();
		}
		else
		{	
			List selectedItems = dialog.adapter.getSelectedItems();
			// Example: 2 of 5 selected gives true and selects all five, while 5 of 5 gives false
			// and clears them.
			boolean selectAll = selectedItems.size() < dialog.adapter.getCount();
			
			RecycleFileItem rfi;
			for (int i = 0; i < dialog.adapter.getCount(); i++)
			{	rfi = (RecycleFileItem) dialog.adapter.getItem(i);
				rfi.selected = selectAll;
			}
	
			dialog.updateSelectAllIcon();
			dialog.adapter.notifyDataSetChanged();
		}
	}
}
