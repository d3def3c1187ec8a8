package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

/**
 * OK handler of the refresh error dialog. message holds the error code, which is handed to
 * showLoginForCode.
 */
class RefreshRetryListener implements DialogInterface.OnClickListener
{
	final RefreshCallback2 parent;
	final String message;

	RefreshRetryListener(RefreshCallback2 parent, String message)
	{
		this.parent = parent;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		CloudView.showLoginForCode(parent.view.context, message);
	}
}
