/*
 * A Runnable that redraws the VIP screen's coupon line and total from the activity's totalMoney
 * and the given discount amount.
 */
package com.gardevik.drawingexplorer.account;

import android.text.Html;

import com.gardevik.drawingexplorer.R;

import java.math.BigDecimal;

class DiscountPriceUpdater implements Runnable {
    final VipinformationActivity activity;
    final BigDecimal amount;

    DiscountPriceUpdater(VipinformationActivity activity, BigDecimal amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void run() {
        // The coupon line shows the selected coupon's own amount, while the total below subtracts
        // the amount passed to the constructor.
        activity.couponView.setText("-" + activity.selectedCoupon.getAmount() + activity.getString(R.string.yuan));
        // BigDecimal keeps the scale of its operands: with totalMoney 99.00 and an amount of 10,
        // the text starts with "89.00" followed by the yuan label, then the small colored note
        // with 10.
        String discounted = activity.totalMoney.subtract(amount).toString() + activity.getString(R.string.yuan) + "<font color='#F06001'><small>(" + activity.getString(R.string.vipDiscounted)
                + amount + activity.getString(R.string.yuan) + ")</small></font>";
        // Html.fromHtml turns the font and small tags into styled text.
        activity.totalMoneyView.setText(Html.fromHtml(activity.getString(R.string.total) + discounted));
    }
}
