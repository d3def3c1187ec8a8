/*
 * Click handler for the close icon of the project settings dialog; a click dismisses that dialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CloseSettingClickListener implements View.OnClickListener {
	final ProjectSettingDialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
	CloseSettingClickListener(final ProjectSettingDialog dialog) {
		this.dialog = dialog;
	}
}
