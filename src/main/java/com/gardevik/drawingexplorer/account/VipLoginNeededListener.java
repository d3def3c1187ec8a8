/*
 * When the user chooses to obtain the offer, requests a temp session through the payment helper
 * and passes it to PaymentUrlCallback, which opens the page.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.ui.ActivityObtainListener;

class VipLoginNeededListener implements ActivityObtainListener {
    final VipinformationActivity activity;

    VipLoginNeededListener(VipinformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onObtain() {
        activity.paymentHelper.getTempSession(new PaymentUrlCallback(this));
    }
}
