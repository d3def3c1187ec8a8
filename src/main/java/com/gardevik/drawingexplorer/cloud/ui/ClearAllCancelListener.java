package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

/**
 * Cancelling clear-all does nothing; the list is left unchanged.
 */
class ClearAllCancelListener implements View.OnClickListener {
	final ClearAllClickListener2 listener;

	@Override
	public void onClick(View v) {
	}
	
	ClearAllCancelListener(final ClearAllClickListener2 listener2) {
		this.listener = listener2;
	}
}
