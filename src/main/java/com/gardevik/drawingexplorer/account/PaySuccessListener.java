/*
 * On a successful payment, sets RESULT_OK on the activity held by the ExpandAlipayPayCallback
 * owner and finishes that activity.
 */
package com.gardevik.drawingexplorer.account;

import android.app.Activity;

import com.gardevik.drawingexplorer.payment.PaymentCallback;

class PaySuccessListener implements PaymentCallback {
	final ExpandAlipayPayCallback owner;

	PaySuccessListener(ExpandAlipayPayCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onPaySuccess() {
		owner.activity.setResult(Activity.RESULT_OK);
		owner.activity.finish();
	}

}
