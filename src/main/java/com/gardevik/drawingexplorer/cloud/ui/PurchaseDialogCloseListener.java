/*
 * Closes the SuperProjectPurchaseDialog without starting any screen or broadcast when its close
 * icon is clicked.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class PurchaseDialogCloseListener implements View.OnClickListener {

	final SuperProjectPurchaseDialog dialog;

	PurchaseDialogCloseListener(SuperProjectPurchaseDialog superProjectPurchaseDialog) {
		dialog = superProjectPurchaseDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
