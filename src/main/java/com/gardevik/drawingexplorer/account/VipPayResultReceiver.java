/*
 * Listens for two broadcasts for the VIP screen. A payment result whose data extra is 0 refreshes
 * VIP info and coupons and calls onPayResult, the same steps VipPayFinishListener takes; -1 and -2
 * show failure or cancel toasts. A login action refreshes the user info.
 */
package com.gardevik.drawingexplorer.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class VipPayResultReceiver extends BroadcastReceiver {
    final VipinformationActivity activity;

    VipPayResultReceiver(VipinformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            // getAction is called without a null check, so every intent delivered here must carry
            // an action.
            if (intent.getAction().equals("local.broadcast.action")) {
                // getExtras is used without a null check, so the payment broadcast must carry a
                // bundle.
                Bundle bundle = intent.getExtras();
                String result = bundle.getString("data");
                // A missing data value, or any string other than 0, -1 or -2, is ignored without a
                // message.
                if (null != result) {
                    // "0" paid, "-1" failed, "-2" cancelled
                    if (result.equals("0")) {
                        activity.loadUserVipInfo();
                        activity.loadUserCoupons();
                        activity.onPayResult();
                    } else if (result.equals("-1")) {
                        Toast.makeText(context, activity.getString(R.string.pay_failure), Toast.LENGTH_SHORT).show();
                    } else if (result.equals("-2")) {
                        Toast.makeText(context, activity.getString(R.string.pay_cancel), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (intent.getAction().equals("example.broadcast.action.login")) {
                activity.refreshUserInfo();
            }
        }
    }
}
