/*
 * Cancel button of the delete confirmation: it only dismisses that dialog and leaves the project
 * and the list as they were.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class DeleteCancelListener implements View.OnClickListener
{
	final ProjectMenuPopup menu;
	final MessageDialog confirmDialog;

	DeleteCancelListener(ProjectMenuPopup menu, MessageDialog confirmDialog)
	{
		this.menu = menu;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public void onClick(View v)
	{
		confirmDialog.dismiss();
	}
}
