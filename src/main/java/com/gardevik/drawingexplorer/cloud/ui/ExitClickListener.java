/*
 * Confirm button for leaving a project: it starts CloudFileManager.quitProject for the menu's
 * project id, and ExitCallback later updates the list or reports the error.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

class ExitClickListener implements View.OnClickListener
{
	final ProjectMenuPopup menu;

	ExitClickListener(ProjectMenuPopup menu)
	{
		this.menu = menu;
	}

	@Override
	public void onClick(View v)
	{
		CloudFileManager client = CloudFileManager.getInstance();
		client.quitProject(menu.project.id, new ExitCallback(menu));
	}
}
