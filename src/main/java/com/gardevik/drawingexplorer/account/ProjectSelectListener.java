/*
 * Starts payment for an order picked from the VIP screen. It copies the payment id into
 * activity.couponId and calls createVipOrder for Alipay or createPayOrder for WeChat Pay with the
 * order's remark as the order number.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.model.OrderDetail;
import com.gardevik.drawingexplorer.account.ui.PayOptionListener;

class ProjectSelectListener implements PayOptionListener {
    final VipinformationActivity activity;
    final OrderDetail info;

    ProjectSelectListener(VipinformationActivity activity, OrderDetail info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onAlipay() {
        String orderNo = info.getRemark();
        // couponId is set before the order call on both paths; getPayment() must not be null.
        activity.couponId = info.getPayment().getPaymentId();
        activity.createVipOrder(orderNo);
    }

    @Override
    public void onWechatPay() {
        String orderNo = info.getRemark();
        activity.couponId = info.getPayment().getPaymentId();
        activity.createPayOrder(orderNo);
    }
}
