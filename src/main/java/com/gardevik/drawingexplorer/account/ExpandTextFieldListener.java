/*
 * Puts a confirmed number into the activity's drawing files view, then calls submitUpgradeOrder so
 * the order step runs after the text is updated.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.ui.NumberConfirmListener;

class ExpandTextFieldListener implements NumberConfirmListener {

	final ExpandSuperProjectActivity activity;

	ExpandTextFieldListener(ExpandSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNumberConfirmed(String value) {
		activity.drawingFilesView.setText(value);
		activity.submitUpgradeOrder();
	}
}
