/*
 * Loads the logged-in user's coupons into VipinformationActivity. Any response sets couponsLoaded,
 * which makes later product choices call filterCoupons instead of fetching again. A failure clears
 * the flag, so the next product choice fetches again. On ret 0 the coupon list and server time are
 * rebuilt and filterCoupons recomputes the total. On ret 1 and 2 a label is shown with the
 * undiscounted total.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.Coupon;
import com.gardevik.drawingexplorer.network.RequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserCouponsCallback implements RequestListener {
    final VipinformationActivity activity;

    UserCouponsCallback(VipinformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String response) {
        // The flag is set before parsing, so a malformed response still counts as loaded.
        activity.couponsLoaded = true;
        try {
            int ret = jsonObject.getInt("ret");
            // A ret value other than 0, 1 or 2 changes no views.
            switch (ret) {
                case 0:
                    // A fresh list replaces the old one, so earlier coupons don't linger. An empty
                    // array gives an empty list that is still passed to filterCoupons.
                    activity.coupons = new ArrayList<>();
                    activity.serverTime = jsonObject.getString("stime");
                    JSONArray couponsArr = new JSONArray(jsonObject.getString("coupons"));
                    for (int i = 0; i < couponsArr.length(); i++) {
                        Coupon coupon = new Coupon();
                        JSONObject objP = couponsArr.getJSONObject(i);
                        // Each JSON key feeds the setter shown. A missing key throws and leaves
                        // coupons holding only the entries read so far, without filtering.
                        coupon.setCouponId(objP.getString("id"));
                        coupon.setCouponTitle(objP.getString("couponName"));
                        coupon.setMinAmount(objP.getString("userId"));
                        coupon.setAmount(objP.getString("couponMoney"));
                        coupon.setValidFrom(objP.getString("thresholdMoney"));
                        coupon.setValidTo(objP.getString("batchNo"));
                        coupon.setCouponStatus(objP.getString("dateOfIssue"));
                        coupon.setExpireTime(objP.getString("startDate"));
                        coupon.setUseTime(objP.getString("endDate"));
                        coupon.setCouponType(objP.getString("status"));
                        activity.coupons.add(coupon);
                    }
                    activity.filterCoupons();
                    break;
                case 1:
                    activity.couponView.setText(R.string.no_coupons);
                    // totalMoney may be null while no price has been set, and in that case the
                    // total label is left alone.
                    if (activity.totalMoney != null) {
                        activity.totalMoneyView.setText(activity.getString(R.string.total) + activity.totalMoney.toString() + activity.getString(R.string.yuan));
                    }
                    break;
                case 2:
                    activity.couponView.setText(R.string.coupons_post_err);
                    if (activity.totalMoney != null) {
                        activity.totalMoneyView.setText(activity.getString(R.string.total) + activity.totalMoney.toString() + activity.getString(R.string.yuan));
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        // Clearing the flag makes ProductSelectListener call loadUserCoupons again on the next
        // product choice.
        activity.couponsLoaded = false;
        activity.couponView.setText(R.string.coupons_post_err);
        if (activity.totalMoney != null) {
            activity.totalMoneyView.setText(activity.getString(R.string.total) + activity.totalMoney.toString() + activity.getString(R.string.yuan));
        }
    }
}
