/*
 * Puts a confirmed number into the activity's members view and then calls submitUpgradeOrder; the
 * text is set first so the order step runs after the view holds the new value.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.ui.NumberConfirmListener;

class ExpandCapacityFieldListener implements NumberConfirmListener {

	final ExpandSuperProjectActivity activity;

	ExpandCapacityFieldListener(ExpandSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNumberConfirmed(String value) {
		// 设置文本
		activity.membersView.setText(value);
		activity.submitUpgradeOrder();
	}
}
