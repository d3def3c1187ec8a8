/*
 * Listener for the button of the folder-rename failure dialog. It passes the error code stored in
 * message to showLoginForCode with the popup's context.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class RenameDirRetryListener implements DialogInterface.OnClickListener
{
	final RenameDirCallback owner;
	final String message;

	RenameDirRetryListener(RenameDirCallback owner, String message)
	{
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		CloudView.showLoginForCode(owner.owner.popup.context, message);
	}
}
