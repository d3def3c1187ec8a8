/*
 * Button handler of the dialog shown when a rename fails: it reaches the popup's context through
 * the callback and its rename listener, and forwards the error code to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class RenameErrorListener implements DialogInterface.OnClickListener
{
	final ProjectRenameCallback renameCallback;
	final String errorCode;

	RenameErrorListener(ProjectRenameCallback renameCallback, String errorCode)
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
