/*
 * When OK is pressed on the restore summary message, reloads the recycle bin so restored entries
 * leave the list.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class RestoreDoneOkListener implements View.OnClickListener
{
	final RestoreCallback parent;
	
	RestoreDoneOkListener(RestoreCallback parent)
	{	this.parent = parent;
	}

	@Override
	public void onClick(View v)
	{	parent.dialog.loadRecycleBin();
	}

}
