/*
 * Loads the upgrade screen's data from a single server reply. On code 1 it fills activity.coupons
 * with BaseCoupon objects, copies the project name and the capacity limits into fields on the
 * activity, sets up the drawing and member choice lists once all six limits are known, and then
 * asks the activity for a price. Codes 2, 5 and others only surface the server message, and code 5
 * also closes the screen. The loading flag is set false on network failure and true after every
 * reply that arrives.
 */
package com.gardevik.drawingexplorer.account;

import android.text.TextUtils;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.entity.BaseCoupon;
import com.gardevik.drawingexplorer.account.util.ListUtils;
import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目升级信息回调函数
 */
class CouponInfoCallback implements RequestListener {
    /**
     * The callback writes straight into this activity's public fields and views, so it must run on
     * the UI thread that owns those views.
     */
    final UpgradeSuperProjectActivity activity;

    CouponInfoCallback(UpgradeSuperProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // A failed request never reaches onSuccess, so the loading flag is set here instead.
        activity.setLoadingVisible(false);
        Toast.makeText(activity, activity.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JSONObject response, String result) {
        try {
            // Unlike the VIP screen callbacks, this reply carries its status under "code", not
            // "ret".
            int ret = response.getInt("code");
            switch (ret) {
                case 1: {
                    // 优惠券信息
                    if (!response.isNull("coupons")) {
                        // getString returns the text of the value whether it is a JSON array or a
                        // string holding one, and the text is then parsed into an array; a
                        // non-array value throws JSONException.
                        JSONArray couponsStr = new JSONArray(response.getString("coupons"));
                        for (int index = 0; index < couponsStr.length(); index++) {
                            // Each field is set only when its key is present and not null, so an
                            // absent key leaves that BaseCoupon field at its default.
                            BaseCoupon coupon = new BaseCoupon();
                            JSONObject couponStr = couponsStr.getJSONObject(index);
                            if (!couponStr.isNull("id")) {
                                coupon.setId(couponStr.getString("id"));
                            }
                            if (!couponStr.isNull("couponName")) {
                                coupon.setCouponName(couponStr.getString("couponName"));
                            }
                            if (!couponStr.isNull("userId")) {
                                coupon.setUserId(couponStr.getString("userId"));
                            }
                            if (!couponStr.isNull("couponMoney")) {
                                coupon.setCouponMoney(couponStr.getString("couponMoney"));
                            }
                            if (!couponStr.isNull("thresholdMoney")) {
                                coupon.setThresholdMoney(couponStr.getString("thresholdMoney"));
                            }
                            if (!couponStr.isNull("batchNo")) {
                                coupon.setBatchNo(couponStr.getString("batchNo"));
                            }
                            if (!couponStr.isNull("dateOfIssue")) {
                                coupon.setDateOfIssue(couponStr.getString("dateOfIssue"));
                            }
                            if (!couponStr.isNull("startDate")) {
                                coupon.setStartDate(couponStr.getString("startDate"));
                            }
                            if (!couponStr.isNull("endDate")) {
                                coupon.setEndDate(couponStr.getString("endDate"));
                            }
                            if (!couponStr.isNull("status")) {
                                coupon.setStatus(couponStr.getString("status"));
                            }
                            // The list is not cleared here, so each code-1 reply appends its
                            // coupons to whatever the list already holds.
                            activity.coupons.add(coupon);
                        }
                    }

                    // 升级信息
                    if (!response.isNull("upgradeInfo")) {
                        // "upgradeInfo" and its "project" entry must be JSON objects, or
                        // getJSONObject throws and the rest of the parsing is skipped.
                        JSONObject upgradeStr = response.getJSONObject("upgradeInfo");
                        if (!upgradeStr.isNull("project")) {
                            JSONObject projectObj = upgradeStr.getJSONObject("project");
                            if (!projectObj.isNull("name")) {
                                activity.projectName = projectObj.getString("name");
                                activity.projectNameText.setText(activity.projectName);
                            }
                        }
                        if (!upgradeStr.isNull("minUserCapacity")) {
                            // The limits are kept as strings and only converted to integers in the
                            // block further down.
                            activity.minUserCapacity = upgradeStr.getString("minUserCapacity");
                        }
                        if (!upgradeStr.isNull("minDrawingCapacity")) {
                            activity.minDrawingCapacity = upgradeStr.getString("minDrawingCapacity");
                        }
                    }

                    if (!response.isNull("baseInfo")) {
                        JSONObject baseStr = response.getJSONObject("baseInfo");
                        if (!baseStr.isNull("userCapacityBase")) {
                            activity.userCapacityBase = baseStr.getString("userCapacityBase");
                        }
                        if (!baseStr.isNull("maxUserCapacity")) {
                            activity.maxUserCapacity = baseStr.getString("maxUserCapacity");
                        }
                        if (!baseStr.isNull("drawingCapacityBase")) {
                            activity.drawingCapacityBase = baseStr.getString("drawingCapacityBase");
                        }
                        if (!baseStr.isNull("maxDrawingCapacity")) {
                            activity.maxDrawingCapacity = baseStr.getString("maxDrawingCapacity");
                        }
                        if (!baseStr.isNull("days")) {
                            // The day count is passed as the format argument of the
                            // superProjectValidity string resource.
                            String days = baseStr.getString("days");
                            activity.validityText.setText(activity.getString(R.string.superProjectValidity, days));
                        }
                    }

                    // The check reads the activity fields, not this reply, so a value set by an
                    // earlier reply still counts when this reply omits it.
                    if (!TextUtils.isEmpty(activity.minDrawingCapacity) &&
                            !TextUtils.isEmpty(activity.drawingCapacityBase) &&
                            !TextUtils.isEmpty(activity.maxDrawingCapacity) &&
                            !TextUtils.isEmpty(activity.minUserCapacity) &&
                            !TextUtils.isEmpty(activity.userCapacityBase) &&
                            !TextUtils.isEmpty(activity.maxUserCapacity)) {
                        // The initial selection shown is the minimum drawing capacity and the
                        // minimum member count.
                        activity.setDrawingCapacity(activity.minDrawingCapacity);
                        activity.setMembersText(activity.minUserCapacity);
                        // Integer.valueOf needs each of the six strings to be a decimal integer;
                        // the lists are built by ListUtils.buildSequence from the min, base and
                        // max values in that order.
                        activity.drawingFiles = ListUtils.buildSequence(Integer.valueOf(activity.minDrawingCapacity),
                                Integer.valueOf(activity.drawingCapacityBase),
                                Integer.valueOf(activity.maxDrawingCapacity));
                        activity.members = ListUtils.buildSequence(Integer.valueOf(activity.minUserCapacity),
                                Integer.valueOf(activity.userCapacityBase),
                                Integer.valueOf(activity.maxUserCapacity));
                    }
                }
                // This runs for every code-1 reply, even when the capacity block above was
                // skipped.
                activity.requestPrice();
                break;
                case 2: {
                    // Without a "message" key, code 2 shows nothing.
                    if (!response.isNull("message")) {
                        String message = response.getString("message");
                        activity.showAlert(message);
                    }
                }
                break;
                case 5: {
                    if (!response.isNull("message")) {
                        String message = response.getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        // The screen is closed only when a message was present to show.
                        activity.finish();
                    }
                }
                break;
                default: {
                    if (!response.isNull("message")) {
                        String message = response.getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after any reply that arrives, including one whose parsing threw, because it is
        // outside the try block.
        activity.setLoadingVisible(true);
    }
}
