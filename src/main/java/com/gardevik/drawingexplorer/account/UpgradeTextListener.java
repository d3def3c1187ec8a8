package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.ui.NumberConfirmListener;

class UpgradeTextListener implements NumberConfirmListener {
	final UpgradeSuperProjectActivity activity;

	UpgradeTextListener(UpgradeSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNumberConfirmed(String value) {
		// The view is updated before requestPrice runs, so a price computed from drawingFilesText sees
		// the new value.
		activity.drawingFilesText.setText(value);
		activity.requestPrice();
	}
}
