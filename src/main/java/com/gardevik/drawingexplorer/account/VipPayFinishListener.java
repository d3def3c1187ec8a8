/*
 * After a successful payment, reloads the user's VIP info and coupons, then lets the activity
 * react through onPayResult.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.payment.PaymentCallback;

class VipPayFinishListener implements PaymentCallback {
    final VipAlipayCallback owner;

    VipPayFinishListener(VipAlipayCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onPaySuccess() {
        owner.activity.loadUserVipInfo();
        owner.activity.loadUserCoupons();
        owner.activity.onPayResult();
    }
}
