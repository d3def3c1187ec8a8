/*
 * Handles a reply for the VIP information screen keyed on "ret". Code 1 opens the product dialog
 * from parseVipPackage. Code 2 packs the coupon details into a ProjectOrder, using its receiver
 * and invoice holders as carriers, and passes it to showGroupDialog. Any other code and any
 * network failure change nothing.
 */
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

    /**
     * Empty, so a failed request shows no message.
     */
    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(JSONObject response, String result) {
        try {
            int ret = response.getInt("ret");
            switch (ret) {
                case 1: {
                    activity.showProductDialog(activity.parseVipPackage(response));
                }
                break;
                case 2: {
                    ProjectOrder coupon = new ProjectOrder();
                    // The order's id slot carries the coupon's use-condition text.
                    coupon.setId(activity.getJsonString(response, "useConditionText"));
                    // requireNonNull never throws here, because the order was created two lines
                    // above.
                    OrderReceiverInfo info = new OrderReceiverInfo(Objects.requireNonNull(coupon));
                    if (!response.isNull("expireInfo")) {
                        JSONObject expireInfo = response.getJSONObject("expireInfo");
                        // The expiry "text" and "time" values are stored in the receiver name and
                        // phone fields.
                        info.setReceiverName(activity.getJsonString(expireInfo, "text"));
                        info.setReceiverPhone(activity.getJsonString(expireInfo, "time"));
                        coupon.setContact(info);
                    }
                    OrderInvoiceInfo invoice = new OrderInvoiceInfo(Objects.requireNonNull(coupon));
                    if (!response.isNull("couponActivity")) {
                        // Each coupon value is stored in an invoice field: batch number as name,
                        // status as card type, coupon name as bank name, amount as card number,
                        // threshold as province, start and end dates as city and branch, and notes
                        // as address.
                        JSONObject couponInfo = response.getJSONObject("couponActivity");
                        // CouponUseListener later reads this name back as the batch number to
                        // fetch.
                        invoice.setName(activity.getJsonString(couponInfo, "batchNo"));
                        invoice.setCardType(activity.getJsonString(couponInfo, "status"));
                        invoice.setBankName(activity.getJsonString(couponInfo, "couponName"));
                        invoice.setCardNo(activity.getJsonString(couponInfo, "couponMoney"));
                        invoice.setProvince(activity.getJsonString(couponInfo, "thresholdMoney"));
                        invoice.setCity(activity.getJsonString(couponInfo, "startDate"));
                        invoice.setBankBranch(activity.getJsonString(couponInfo, "endDate"));
                        invoice.setAddress(activity.getJsonString(couponInfo, "notes"));
                        // The invoice is attached only when "couponActivity" is present.
                        coupon.setInfo(invoice);
                    }
                    // The product id is stored in the order's status slot.
                    coupon.setStatus(activity.getJsonString(response, "productId"));
                    activity.showGroupDialog(coupon);
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
