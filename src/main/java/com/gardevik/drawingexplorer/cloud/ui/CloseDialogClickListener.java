/*
 * Click handler that dismisses the recycle bin dialog it was built with.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
	final RecycleBinDialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
	CloseDialogClickListener(final RecycleBinDialog dialog) {
		this.dialog = dialog;
	}
}
