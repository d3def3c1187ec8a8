/*
 * Button handler of the needLogin message shown by ProjectMenuPopup.checkLogin: it starts
 * LoginActivity1 from the menu's context, whichever button was pressed.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.LoginActivity1;

class ProjectMenuLoginListener implements DialogInterface.OnClickListener
{
	final ProjectMenuPopup menu;

	ProjectMenuLoginListener(ProjectMenuPopup menu)
	{
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent(menu.context, LoginActivity1.class);
		menu.context.startActivity(intent);
	}
}
