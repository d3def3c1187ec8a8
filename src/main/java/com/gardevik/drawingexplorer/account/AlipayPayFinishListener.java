/*
 * Closes the upgrade screen with RESULT_OK when the payment manager reports success, reaching the
 * activity through the AlipayPayCallback that created this listener.
 */
package com.gardevik.drawingexplorer.account;

import android.app.Activity;

import com.gardevik.drawingexplorer.payment.PaymentCallback;

class AlipayPayFinishListener implements PaymentCallback {
    final AlipayPayCallback owner;

    AlipayPayFinishListener(AlipayPayCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onPaySuccess() {
        owner.activity.setResult(Activity.RESULT_OK);
        owner.activity.finish();
    }
}
