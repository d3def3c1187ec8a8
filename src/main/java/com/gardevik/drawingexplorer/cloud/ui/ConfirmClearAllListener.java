/*
 * Runs after the clear-all confirmation and permanently deletes every item the adapter holds,
 * selected or not, through the same batched path as a selective delete.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import java.util.List;

/*
 * Clear all button clicked and confirmed.
 */
class ConfirmClearAllListener implements View.OnClickListener
{
	final ClearAllClickListener parent;
	
	ConfirmClearAllListener(ClearAllClickListener parent)
	{	this.parent = parent;
	}

	@Override
	public void onClick(View v)
	{	List deletingItems = parent.dialog.adapter.getAllItems();
		parent.dialog.permanentlyDeleteSelected(deletingItems);
	}

}
