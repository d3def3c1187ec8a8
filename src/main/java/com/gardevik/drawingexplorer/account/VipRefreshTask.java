/*
 * Redraws the VIP screen for the current login state, then reloads the product list on every run.
 * A logged-in user gets the name, VIP info, the switch-account label and a coupon fetch. Otherwise
 * the labels fall back to not-logged-in text, and coupon, selection and server-time state is
 * cleared.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.R;

class VipRefreshTask implements Runnable {
    final VipinformationActivity activity;

    VipRefreshTask(VipinformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.app.isLoggedIn) {
            activity.userNameView.setText(activity.app.userName);
            activity.loadUserVipInfo();
            activity.loginButton.setText(R.string.switch_account);
            activity.loadUserCoupons();
        } else {
            activity.userNameView.setText(activity.getString(R.string.no_login));
            activity.vipInfoView.setText(activity.getString(R.string.more_service));
            activity.loginButton.setText(R.string.onclick_login);
            activity.couponView.setText(R.string.login_to_see_coupon);
            // The total is rewritten without any discount, and only when a price is already known.
            if (activity.totalMoney != null) {
                activity.totalMoneyView.setText(activity.getString(R.string.total) + activity.totalMoney.toString() + activity.getString(R.string.yuan));
            }
            if (activity.availableCoupons != null) {
                activity.availableCoupons.clear();
            }
            if (activity.coupons != null) {
                activity.coupons.clear();
            }
            // These are reset together with the emptied lists, so no coupon selection outlives the
            // coupon data.
            activity.couponId = null;
            activity.selectedCoupon = null;
            activity.serverTime = null;
        }
        activity.loadProductList();
    }
}
