/*
 * Handles the collect action in the coupon dialog. A logged-in user has the coupon fetched by the
 * batch number that CouponListCallback stored as the order's invoice name; anyone else sees a
 * login-needed toast and is sent to LoginActivity1.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.ProjectOrder;
import com.gardevik.drawingexplorer.account.ui.CouponCollectListener;

class CouponUseListener implements CouponCollectListener {
    final VipinformationActivity activity;
    final ProjectOrder coupon;

    CouponUseListener(VipinformationActivity activity, ProjectOrder coupon) {
        this.activity = activity;
        this.coupon = coupon;
    }

    @Override
    public void onCollect() {
        if (activity.app.isLoggedIn) {
            // getInfo() is set by CouponListCallback only when the reply had "couponActivity".
            activity.fetchCouponByBatch(this.coupon.getInfo().getName());
        } else {
            Toast.makeText(activity, activity.getString(R.string.getCouponNeedLogin), Toast.LENGTH_LONG).show();
            activity.startActivity(new Intent(activity, LoginActivity1.class));
        }
    }
}
