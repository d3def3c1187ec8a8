package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.ui.NumberConfirmListener;

class UpgradeFieldListener implements NumberConfirmListener {
	final UpgradeSuperProjectActivity activity;

	UpgradeFieldListener(UpgradeSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNumberConfirmed(String value) {
		// The view is updated before requestPrice runs, so a price computed from membersText sees
		// the new value.
		activity.membersText.setText(value);
		activity.requestPrice();
	}
}
