/*
 * Listener for the button of the refresh-failure dialog. The field named message holds the error
 * code, which goes to showLoginForCode with the view's context.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class RefreshRetryListener implements DialogInterface.OnClickListener
{
	final MemberRefreshCallback parent;
	final String message;

	RefreshRetryListener(MemberRefreshCallback parent, String message)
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
