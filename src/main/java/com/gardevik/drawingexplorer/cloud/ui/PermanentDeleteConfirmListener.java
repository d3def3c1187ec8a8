/*
 * Confirm button handler for the permanent-delete prompt; it deletes the selection captured when
 * the prompt was shown, not the selection at click time.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import java.util.List;

class PermanentDeleteConfirmListener implements View.OnClickListener {
	final ProjectBinPermanentDeleteClickListener listener;
	final List projects;
	PermanentDeleteConfirmListener(
			ProjectBinPermanentDeleteClickListener perm, List projList) 
	{
		listener = perm;
		projects = projList;
	}
	@Override
	public void onClick(View view) 
	{
		listener.dialog.permanentlyDeleteSelected(projects);
	}

}
