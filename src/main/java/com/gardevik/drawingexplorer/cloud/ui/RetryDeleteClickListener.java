/*
 * Handles OK on a failed-delete message by passing the context and the failed request's code to
 * CloudView.showLoginForCode. No delete is sent again from here.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class RetryDeleteClickListener implements View.OnClickListener
{
	final PermanentDeleteCallback parentCallback;
	final String requestCode;
	
	RetryDeleteClickListener(PermanentDeleteCallback parentCallback, String requestCode)
	{	this.parentCallback = parentCallback;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onClick(View v)
	{
		CloudView.showLoginForCode(parentCallback.dialog.context, requestCode);
	}
}
