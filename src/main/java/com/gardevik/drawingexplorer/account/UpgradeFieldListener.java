package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.ui.NumberConfirmListener;

class UpgradeFieldListener implements NumberConfirmListener {
	final UpgradeSuperProjectActivity activity;

	UpgradeFieldListener(UpgradeSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNumberConfirmed(String value) {
		// The view is updated before updatePrice runs, so a price computed from membersView sees
		// the new value.
		activity.membersView.setText(value);
		activity.updatePrice();
	}
}
