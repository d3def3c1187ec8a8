package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.ui.NumberConfirmListener;

class UpgradeTextListener implements NumberConfirmListener {
	final UpgradeSuperProjectActivity activity;

	UpgradeTextListener(UpgradeSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNumberConfirmed(String value) {
		// The view is updated before updatePrice runs, so a price computed from drawingsView sees
		// the new value.
		activity.drawingsView.setText(value);
		activity.updatePrice();
	}
}
