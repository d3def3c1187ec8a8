/*
 * Cancel button handler for the permanent-delete prompt; it stores the listener that built the
 * prompt and runs nothing on click.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CancelDeleteClickListener implements View.OnClickListener {
	final ProjectBinPermanentDeleteClickListener listener;

	@Override
	public void onClick(View v) {
	}
	
	CancelDeleteClickListener(final ProjectBinPermanentDeleteClickListener listener2) {
		this.listener = listener2;
	}
}
