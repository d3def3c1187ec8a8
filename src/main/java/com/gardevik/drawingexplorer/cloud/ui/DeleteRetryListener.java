/*
 * Listener for the button of the delete-failure dialog. The field named message holds the error
 * code from DeleteCallback, which goes to showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class DeleteRetryListener implements DialogInterface.OnClickListener
{
	final DeleteCallback parent;
	final String message;

	DeleteRetryListener(DeleteCallback parent, String message)
	{
		this.parent = parent;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		CloudView.showLoginForCode(parent.owner.owner.row.context, message);
	}
}
