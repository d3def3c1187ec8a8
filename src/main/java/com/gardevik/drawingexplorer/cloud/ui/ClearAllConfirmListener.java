/*
 * Confirm button handler for the clear-all prompt, which permanently deletes every item in the
 * recycle bin list.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class ClearAllConfirmListener implements View.OnClickListener {
	final ProjectBinClearAllClickListener listener;

	@Override
	public void onClick(View v) {
		// getAllItems hands over a new list, so the batcher works on a fixed snapshot of the rows.
		listener.dialog.permanentlyDeleteSelected(listener.dialog.adapter.getAllItems());
	}
	
	ClearAllConfirmListener(final ProjectBinClearAllClickListener listener2) {
		this.listener = listener2;
	}
}
