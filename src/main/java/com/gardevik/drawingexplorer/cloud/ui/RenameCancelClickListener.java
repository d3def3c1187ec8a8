/*
 * Closes the RenameMemberDialog without renaming, leaving its renamed flag unchanged.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class RenameCancelClickListener implements View.OnClickListener {

	final RenameMemberDialog dialog;

	RenameCancelClickListener(RenameMemberDialog renameMemberDialog) {
		dialog = renameMemberDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
