/*
 * Handles a coupon-related reply for the VIP information screen, keyed on the integer "ret" field.
 * Code 1 reloads the user's coupons and opens the product dialog built by parseVipPackage from the
 * same reply. Every other code, 2 through 5 and the default, toasts the reply's "message" read
 * through getJsonString.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.Toast;

import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class CouponErrorCallback implements RequestListener {
    final VipinformationActivity activity;

    CouponErrorCallback(VipinformationActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty, so a failed request leaves the screen unchanged and shows nothing.
     */
    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(JSONObject response, String result) {
        try {
            // A missing or non-integer "ret" throws JSONException, which is caught below, so no
            // branch runs.
            int ret = response.getInt("ret");
            switch (ret) {
                case 1: {
                    activity.loadUserCoupons();
                    activity.showProductDialog(activity.parseVipPackage(response));
                }
                break;
                // Codes 2 to 5 and the default all behave the same way; they are listed
                // separately, so a single code can be given its own handling without touching the
                // others.
                case 2: {
                    Toast.makeText(activity, activity.getJsonString(response, "message"), Toast.LENGTH_SHORT).show();
                }
                break;
                case 3: {
                    Toast.makeText(activity, activity.getJsonString(response, "message"), Toast.LENGTH_SHORT).show();
                }
                break;
                case 4: {
                    Toast.makeText(activity, activity.getJsonString(response, "message"), Toast.LENGTH_SHORT).show();
                }
                break;
                case 5: {
                    Toast.makeText(activity, activity.getJsonString(response, "message"), Toast.LENGTH_SHORT).show();
                }
                break;
                default: {
                    Toast.makeText(activity, activity.getJsonString(response, "message"), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
