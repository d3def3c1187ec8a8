/*
 * When the payment SDK reports success, returns RESULT_OK from the renewal activity reached
 * through the owning RenewPayCallback and closes it.
 */
package com.gardevik.drawingexplorer.account;

import android.app.Activity;

import com.gardevik.drawingexplorer.payment.PaymentCallback;

class PayFinishListener implements PaymentCallback {
	final RenewPayCallback owner;
	
	PayFinishListener(RenewPayCallback owner){
		this.owner = owner;
	}

	@Override
	public void onPaySuccess() {
		// The result is set before finish() so the calling screen receives RESULT_OK.
		owner.activity.setResult(Activity.RESULT_OK);
		owner.activity.finish();
	}
}
