/*
 * Button handler of the dialog shown when leaving a project fails: it forwards the menu's context
 * and the stored error code to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class ExitErrorListener implements DialogInterface.OnClickListener
{
	final ExitCallback exitCallback;
	final String errorCode;

	ExitErrorListener(ExitCallback exitCallback, String errorCode)
	{
		this.exitCallback = exitCallback;
		this.errorCode = errorCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		CloudView.showLoginForCode(exitCallback.menu.context, errorCode);
	}
}
