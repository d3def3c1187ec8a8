/*
 * OK button of the delete confirmation. It asks CloudFileManager to delete the menu's project by
 * id, passing a ProjectMenuDeleteCallback bound to the same menu, and then closes the dialog. The
 * list changes only when that callback reports success.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class DeleteConfirmListener implements View.OnClickListener
{
	final ProjectMenuPopup menu;
	final MessageDialog confirmDialog;

	DeleteConfirmListener(ProjectMenuPopup menu, MessageDialog confirmDialog)
	{
		this.menu = menu;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public void onClick(View v)
	{
		CloudFileManager client = CloudFileManager.getInstance();
		client.deleteProject(menu.project.id, new ProjectMenuDeleteCallback(menu));
		// The dialog closes right after the request starts. ProjectMenuDeleteCallback reports the result
		// later.
		confirmDialog.dismiss();
	}
}
