/*
 * When OK is pressed on the delete summary message, reloads the recycle bin so the deleted entries
 * leave the list.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class DeleteDoneOkListener implements View.OnClickListener
{
	final PermanentDeleteCallback callback;
	
	DeleteDoneOkListener(PermanentDeleteCallback callback)
	{	this.callback = callback;
	}
	
	@Override
	public void onClick(View v)
	{	callback.dialog.loadRecycleBin();
	}
}
