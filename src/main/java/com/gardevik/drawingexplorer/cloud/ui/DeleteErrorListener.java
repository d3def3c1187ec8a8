/*
 * Button handler of the dialog shown when a delete fails: it passes the menu's context and the
 * stored error code to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class DeleteErrorListener implements DialogInterface.OnClickListener
{
	final ProjectMenuDeleteCallback deleteCallback;
	final String errorCode;

	DeleteErrorListener(ProjectMenuDeleteCallback deleteCallback, String errorCode)
	{
		this.deleteCallback = deleteCallback;
		this.errorCode = errorCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		CloudView.showLoginForCode(deleteCallback.menu.context, errorCode);
	}
}
