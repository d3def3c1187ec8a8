/*
 * Click handler that dismisses the AddSuperProjectDialog it was given.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final AddSuperProjectDialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
	DismissDialogClickListener(final AddSuperProjectDialog dialog) {
		this.dialog = dialog;
	}
}
