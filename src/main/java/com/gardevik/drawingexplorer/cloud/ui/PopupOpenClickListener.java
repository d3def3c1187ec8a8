/*
 * Click handler that starts adding a member through the member view's addMember.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class PopupOpenClickListener implements View.OnClickListener
{
	final CloudMemberView view;

	PopupOpenClickListener(CloudMemberView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		this.view.addMember();
	}
}
