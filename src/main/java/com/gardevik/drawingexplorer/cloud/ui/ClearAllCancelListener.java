/*
 * Cancel button handler for the clear-all prompt; it stores the listener that showed the prompt
 * and runs nothing on click.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class ClearAllCancelListener implements View.OnClickListener {
	final ProjectBinClearAllClickListener listener;

	@Override
	public void onClick(View v) {
	}
	
	ClearAllCancelListener(final ProjectBinClearAllClickListener listener2) {
		this.listener = listener2;
	}
}
