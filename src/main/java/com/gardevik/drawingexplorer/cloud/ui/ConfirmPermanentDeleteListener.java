/*
 * Runs after the delete confirmation and deletes the list captured when the prompt opened, not a
 * fresh reading of the current selection.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import java.util.List;

class ConfirmPermanentDeleteListener implements View.OnClickListener
{
	final PermanentDeleteClickListener parent;
	final List items;
	
	ConfirmPermanentDeleteListener(PermanentDeleteClickListener parent, List items)
	{	this.parent = parent;
		this.items = items;
	}

	@Override
	public void onClick(View v)
	{
		parent.dialog.permanentlyDeleteSelected(items);
	}

}
