/*
 * Confirm handler for the VIP verification dialog from PersonalCenterRequestCallback. When the
 * user accepts, it uses the callback's PersonalCenterView context to open VipinformationActivity.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Intent;

import com.gardevik.drawingexplorer.account.VipinformationActivity;
import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;

class PersonalCenterVipCallback implements AlertConfirmListener {
	final PersonalCenterRequestCallback callback;

	PersonalCenterVipCallback(PersonalCenterRequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onConfirm() {
		Intent intent = new Intent(callback.view.context, VipinformationActivity.class);
		callback.view.context.startActivity(intent);
	}
}
