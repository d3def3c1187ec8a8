/*
 * Flips the settings dialog's shared flag, saves the new value for its project through
 * CloudFileManager, then redraws the checkbox from it.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

class ShareToggleClickListener implements View.OnClickListener {
	final ProjectSettingDialog dialog;

	@Override
	public void onClick(View v) {
		dialog.shared = !dialog.shared;
		CloudFileManager.getInstance().setUserSetting(
			dialog.projectId, dialog.shared
		);
		dialog.updateShareIcon();
	}
	
	ShareToggleClickListener(final ProjectSettingDialog dialog) {
		this.dialog = dialog;
	}
}
