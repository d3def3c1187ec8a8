/*
 * Closes the given AddMemberDialog when the clicked view is pressed.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
	final AddMemberDialog dialog;
	
	DismissClickListener(AddMemberDialog dialog)
	{	this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{	dialog.dismiss();
	}
}
