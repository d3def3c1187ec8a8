package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener
{
	final CloudRecycleBinDialog dialog;

	CloseClickListener2(CloudRecycleBinDialog dialog)
	{	this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{	dialog.dismiss();
	}
}
