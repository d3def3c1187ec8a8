/*
 * Click handler that calls refreshMembers on the member view.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class PopupRefreshClickListener implements View.OnClickListener
{
	final CloudMemberView view;

	PopupRefreshClickListener(CloudMemberView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		this.view.refreshMembers();
	}
}
