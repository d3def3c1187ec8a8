/*
 * Opens VipinformationActivity from the purchase dialog's context with a plain startActivity and
 * no request code, then dismisses the dialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Intent;
import android.view.View;

import com.gardevik.drawingexplorer.account.VipinformationActivity;

class VipClickListener implements View.OnClickListener {

	final SuperProjectPurchaseDialog dialog;

	VipClickListener(SuperProjectPurchaseDialog superProjectPurchaseDialog) {
		dialog = superProjectPurchaseDialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(dialog.context, VipinformationActivity.class);
		dialog.context.startActivity(intent);
		dialog.dismiss();
	}
}
