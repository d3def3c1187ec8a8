/*
 * Turns a JSON reply for ExpandSuperProjectActivity into screen updates by reaching into the
 * activity's views and fields directly. The reply's integer code picks the path: code 1 prices the
 * order and may apply a coupon, code 2 passes the message to the activity, codes 3 and 6 open a
 * dialog, and any other code does nothing. A coupon applied here also leaves its id on the
 * activity. A failed request only shows a short toast.
 */
package com.gardevik.drawingexplorer.account;

import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.Coupon;
import com.gardevik.drawingexplorer.account.util.ListUtils;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.network.RequestListener;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server response for ExpandSuperProjectActivity
 */
class ExpandResponseHandler implements RequestListener {
    /**
     * The activity whose views and fields every callback below reads or updates.
     */
    final ExpandSuperProjectActivity activity;

    ExpandResponseHandler(ExpandSuperProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, String statusInfo) {
        try {
            int code = result.getInt("code");
            switch (code) {
                case 1:
                    String money = result.getString("money");
                    // Picks a coupon from the activity's payItems for this money; a null result
                    // sends control to the else branch, which shows the plain total.
                    Coupon coupon = ListUtils.findMinimumAtLeast(activity.payItems, new BigDecimal(money));
                    if (coupon != null) {
                        ((View) activity.couponValueView.getParent()).setVisibility(View.VISIBLE);
                        activity.couponValueView.setText("-" + coupon.getAmount() + activity.getString(R.string.yuan));
                        activity.totalMoneyView.setText(activity.getString(R.string.total)
                                + new BigDecimal(money).subtract(new BigDecimal(coupon.getAmount()))
                                + activity.getString(R.string.yuan));
                        // Worked example: money "100" and coupon amount "20" give dueMoney "80".
                        // BigDecimal keeps the larger scale, so "100.00" minus "20" gives "80.00".
                        String dueMoney = new BigDecimal(money).subtract(new BigDecimal(coupon.getAmount())).toString();
                        String displayMoneyString = activity.getString(R.string.total) + dueMoney
                                + activity.getString(R.string.yuan) + "<font color='#F06001'><small>" + "(已优惠"
                                + coupon.getAmount() + activity.getString(R.string.yuan) + ")</small></font>";
                        // Html.fromHtml renders the font and small tags, so the total is followed
                        // by a smaller coloured note with the coupon amount. This replaces the
                        // plain total set a few lines up.
                        activity.totalMoneyView.setText(Html.fromHtml(displayMoneyString));

                        activity.couponId = coupon.getCouponId();
                    } else {
                        ((View) activity.couponValueView.getParent()).setVisibility(View.GONE);
                        // Without a coupon the money string is shown as received, between the
                        // total and currency labels.
                        activity.totalMoneyView.setText(activity.getString(R.string.total) + money + activity.getString(R.string.yuan));
                    }

                    break;
                case 2:
                    String warning = result.getString("message");
                    activity.showMessage(warning);
                    break;
                // Codes 3 and 6 fall through to the same dialog; because the switch has no
                // default, any code without a case changes nothing.
                case 3:
                case 6:
                    String info = result.getString("message");
                    AlertMessageDialog.newInstance(activity, activity.getString(R.string.confirm_dialog_title), info)
                            .show();
                    break;
            }
        } catch (JSONException e) {
            // A missing or mistyped key only logs the stack trace, and the views keep what they
            // showed before.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        // Only a short toast is shown; nothing here retries the request.
        Toast.makeText(activity, activity.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
    }
}
