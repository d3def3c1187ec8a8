/*
 * Click handler that makes the member view's view switcher show the member list.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class PopupFirstClickListener implements View.OnClickListener
{
	final CloudMemberView view;

	PopupFirstClickListener(CloudMemberView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		this.view.viewSwitcher.showMembers();
	}
}
