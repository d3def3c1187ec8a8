/*
 * Button handler of the needLogin message shown by CloudProjectItemView.checkLogin. It starts
 * LoginActivity1 from the stored context. The button index is ignored, so any button of that
 * dialog opens the login screen.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.LoginActivity1;

class LoginRedirectItemListener implements DialogInterface.OnClickListener
{
	final CloudProjectItemView itemView;
	final Context context;

	LoginRedirectItemListener(CloudProjectItemView itemView, Context context)
	{
		this.itemView = itemView;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent(context, LoginActivity1.class);
		context.startActivity(intent);
	}
}
