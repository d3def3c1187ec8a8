/*
 * Handles the clear-all button. With an empty list it shows a short toast; otherwise it asks for
 * confirmation and gives both prompt buttons a listener that points back here.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class ProjectBinClearAllClickListener implements View.OnClickListener {
	final RecycleBinDialog dialog;

	@Override
	public void onClick(View v) {
		if(dialog.adapter.getCount() == 0) {
			Toast.makeText(dialog.context, R.string.NoProjectToClear, Toast.LENGTH_SHORT).show();
		} else {
			MessageDialog.showConfirm(
					dialog.context, 
					R.string.permanentlyClearProjectPrompt, 
					new ClearAllConfirmListener(this),
					new ClearAllCancelListener(this)
				);
		}
	}
	
	ProjectBinClearAllClickListener(final RecycleBinDialog dialog) {
		this.dialog = dialog;
	}
}
