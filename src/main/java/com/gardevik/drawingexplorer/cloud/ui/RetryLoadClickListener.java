/*
 * Handles OK on a failed-load message by passing the context and the request code to
 * CloudView.showLoginForCode, without reloading the list itself.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class RetryLoadClickListener implements View.OnClickListener
{
	final LoadRecycleBinCallback parent;
	final String requestCode;
	
	RetryLoadClickListener(LoadRecycleBinCallback parent, String requestCode)
	{	this.parent = parent;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onClick(View v)
	{	
		CloudView.showLoginForCode(parent.dialog.context, requestCode);
	}
}
