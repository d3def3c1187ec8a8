package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

/**
 * Cancel does nothing; the selection and the list stay unchanged.
 */
class CancelDeleteClickListener implements View.OnClickListener {
	final PermanentDeleteClickListener2 listener;

	@Override
	public void onClick(View v) {
	}
	
	CancelDeleteClickListener(final PermanentDeleteClickListener2 listener2) {
		this.listener = listener2;
	}
}
