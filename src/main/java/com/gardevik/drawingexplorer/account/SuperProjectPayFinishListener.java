/*
 * After a successful payment, returns RESULT_OK to the caller of the super project screen and
 * closes that screen.
 */
package com.gardevik.drawingexplorer.account;

import android.app.Activity;

import com.gardevik.drawingexplorer.payment.PaymentCallback;

class SuperProjectPayFinishListener implements PaymentCallback {
    final SuperProjectAlipayCallback owner;

    SuperProjectPayFinishListener(SuperProjectAlipayCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onPaySuccess() {
        owner.activity.setResult(Activity.RESULT_OK);
        owner.activity.finish();
    }
}
