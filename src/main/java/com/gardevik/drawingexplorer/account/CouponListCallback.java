package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.model.OrderInvoiceInfo;
import com.gardevik.drawingexplorer.account.model.OrderReceiverInfo;
import com.gardevik.drawingexplorer.account.model.ProjectOrder;
import com.gardevik.drawingexplorer.network.RequestListener;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

class CouponListCallback implements RequestListener {
    final VipinformationActivity activity;

    CouponListCallback(VipinformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(JSONObject response, String result) {
        try {
            int ret = response.getInt("ret");
            switch (ret) {
                case 1: {
                    activity.showChooseCouponDialog(activity.getCoupons(response));
                }
                break;
                case 2: {
                    ProjectOrder coupon = new ProjectOrder();
                    coupon.setId(activity.getString(response, "useConditionText"));
                    OrderReceiverInfo info = new OrderReceiverInfo(Objects.requireNonNull(coupon));
                    if (!response.isNull("expireInfo")) {
                        JSONObject expireInfo = response.getJSONObject("expireInfo");
                        info.setReceiverName(activity.getString(expireInfo, "text"));
                        info.setReceiverPhone(activity.getString(expireInfo, "time"));
                        coupon.setContact(info);
                    }
                    OrderInvoiceInfo invoice = new OrderInvoiceInfo(Objects.requireNonNull(coupon));
                    if (!response.isNull("couponActivity")) {
                        JSONObject couponInfo = response.getJSONObject("couponActivity");
                        invoice.setBatchNo(activity.getString(couponInfo, "batchNo"));
                        invoice.setStatus(activity.getString(couponInfo, "status"));
                        invoice.setCouponName(activity.getString(couponInfo, "couponName"));
                        invoice.setCouponMoney(activity.getString(couponInfo, "couponMoney"));
                        invoice.setThresholdMoney(activity.getString(couponInfo, "thresholdMoney"));
                        invoice.setStartDate(activity.getString(couponInfo, "startDate"));
                        invoice.setEndDate(activity.getString(couponInfo, "endDate"));
                        invoice.setNotes(activity.getString(couponInfo, "notes"));
                        coupon.setInfo(invoice);
                    }
                    coupon.setStatus(activity.getString(response, "productId"));
                    activity.showEmptyCouponDialog(coupon);
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
