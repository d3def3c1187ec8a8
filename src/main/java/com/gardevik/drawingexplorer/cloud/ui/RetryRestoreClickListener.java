/*
 * Handles OK on a failed-restore message by passing the context and the request code to
 * CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class RetryRestoreClickListener implements View.OnClickListener
{
	final RestoreCallback parent;
	final String requestCode;
	
	RetryRestoreClickListener(RestoreCallback parent, String requestCode)
	{	this.parent = parent;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onClick(View v)
	{	
		CloudView.showLoginForCode(parent.dialog.context, requestCode);
	}
}
