/*
 * Click handler that dismisses the given CloudRecycleBinDialog when the view it is set on is
 * clicked.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class RecycleBinCloseClickListener implements View.OnClickListener
{
	final CloudRecycleBinDialog dialog;

	RecycleBinCloseClickListener(CloudRecycleBinDialog dialog)
	{	this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{	dialog.dismiss();
	}
}
