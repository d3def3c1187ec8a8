/*
 * Listener for the dialog shown when export needs a login. It starts LoginActivity1 from the
 * popup's context.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.LoginActivity1;

class LoginClickListener implements DialogInterface.OnClickListener
{
	final FileActionPopup owner;

	LoginClickListener(FileActionPopup owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// 跳转登录页面
		Intent intent = new Intent(owner.context, LoginActivity1.class);
		owner.context.startActivity(intent); 
	}
}
