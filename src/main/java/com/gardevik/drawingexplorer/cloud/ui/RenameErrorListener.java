package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

/**
 * After the rename failure message is closed, hands its error code on to
 * CloudView.showLoginForCode.
 */
class RenameErrorListener implements DialogInterface.OnClickListener
{
	final RenameCallback2 renameCallback;
	final String errorCode;

	RenameErrorListener(RenameCallback2 renameCallback, String errorCode)
	{
		this.renameCallback = renameCallback;
		this.errorCode = errorCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		CloudView.showLoginForCode(renameCallback.renameClick.popup.context, errorCode);
	}
}
