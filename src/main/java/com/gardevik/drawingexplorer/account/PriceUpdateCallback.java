/*
 * Handles the price reply for the upgrade screen. On code 1 it asks CouponUtil for a coupon that
 * applies to the returned "money" from activity.coupons. If one is found, it shows the discount
 * row, the reduced total and the discount note, and records the coupon id; otherwise it hides the
 * row and shows the full price. Codes 2, 3 and 6 show the server message, and other codes are
 * ignored.
 */
package com.gardevik.drawingexplorer.account;

import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.entity.BaseCoupon;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.network.RequestListener;

import java.math.BigDecimal;

import app.util.CouponUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PriceUpdateCallback implements RequestListener {
    final UpgradeSuperProjectActivity activity;

    PriceUpdateCallback(UpgradeSuperProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JSONObject response, String result) {
        try {
            int ret = response.getInt("code");
            switch (ret) {
                case 1: {
                    // 判定是否可用优惠券
                    String money = response.getString("money");
                    // activity.coupons is the list filled by CouponInfoCallback, so the price has
                    // to be requested after that reply.
                    BaseCoupon coupon = CouponUtil.findApplicableCoupon(activity.coupons, new BigDecimal(money));
                    if (coupon != null) {
                        // The discount text view sits inside a row, and the row's visibility is
                        // toggled, not the text view's.
                        View couponView = (View) activity.discountView.getParent();
                        couponView.setVisibility(View.VISIBLE);
                        activity.discountView.setText("-" + coupon.getCouponMoney() + activity.getString(R.string.yuan));
                        // With money "100" and couponMoney "15", the total reads 85; a non-numeric
                        // string makes the BigDecimal constructor throw NumberFormatException.
                        activity.totalView.setText(activity.getString(R.string.total) + (new BigDecimal(money).subtract(new BigDecimal(coupon.getCouponMoney()))) + activity.getString(R.string.yuan));
                        String discounted = new BigDecimal(money).subtract(new BigDecimal(coupon.getCouponMoney())) + activity.getString(R.string.yuan) + "<font color='#F06001'><small>(" + "已优惠" + coupon.getCouponMoney() + activity.getString(R.string.yuan) + ")</small></font>";
                        // This replaces the plain total set on the previous line with the HTML
                        // version that adds the discount note.
                        activity.totalView.setText(Html.fromHtml(activity.getString(R.string.total) + discounted));
                        // couponId is set only when a coupon applies; the else branch leaves any
                        // earlier value unchanged.
                        activity.couponId = coupon.getId();
                    } else {
                        View couponView = (View) activity.discountView.getParent();
                        couponView.setVisibility(View.GONE);
                        activity.totalView.setText(activity.getString(R.string.total) + money + activity.getString(R.string.yuan));
                    }
                    break;
                }
                // Code 2 goes through the activity's alert, while codes 3 and 6 open an
                // AlertMessageDialog with the confirm title.
                case 2: {
                    String message = response.getString("message");
                    activity.showAlert(message);
                }
                break;
                case 3: {
                    String message = response.getString("message");
                    AlertMessageDialog.newInstance(activity, activity.getString(R.string.confirm_dialog_title), message).show();
                }
                break;
                case 6: {
                    String message = response.getString("message");
                    AlertMessageDialog.newInstance(activity, activity.getString(R.string.confirm_dialog_title), message).show();
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
