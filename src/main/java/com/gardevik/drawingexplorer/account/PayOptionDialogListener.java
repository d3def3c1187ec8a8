/*
 * Handles the payment choice in the VIP order dialog. A user who is not logged in is sent to
 * LoginActivity1; otherwise the order's status value is passed to createVipOrder for Alipay or
 * createPayOrder for WeChat Pay.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;

import com.gardevik.drawingexplorer.account.model.OrderInfo;
import com.gardevik.drawingexplorer.account.ui.ActivityInfoListener;

class PayOptionDialogListener implements ActivityInfoListener {
    final VipinformationActivity activity;
    final OrderInfo coupon;

    PayOptionDialogListener(VipinformationActivity activity, OrderInfo info) {
        this.activity = activity;
        this.coupon = info;
    }

    /**
     * Closing the dialog needs no cleanup.
     */
    @Override
    public void onClose() {
    }

    @Override
    public void onAlipay() {
        // After logging in, the user has to choose the payment option again, because no order is
        // created on this path.
        if (!activity.app.isLoggedIn) {
            activity.startActivity(new Intent(activity, LoginActivity1.class));
        } else {
            // The status value is the product id that CouponListCallback stored when the order was
            // built.
            activity.createVipOrder(coupon.getStatus());
        }
    }

    @Override
    public void onWechatPay() {
        if (!activity.app.isLoggedIn) {
            activity.startActivity(new Intent(activity, LoginActivity1.class));
        } else {
            activity.createPayOrder(coupon.getStatus());
        }
    }
}
