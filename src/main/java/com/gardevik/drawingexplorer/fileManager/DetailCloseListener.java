/*
 * Closes the detail dialog without setting confirmed, so isConfirmed() stays false.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class DetailCloseListener implements View.OnClickListener{
	final DoubleModeDetailDialog dialog;
	DetailCloseListener(DoubleModeDetailDialog dl){
		dialog=dl;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
