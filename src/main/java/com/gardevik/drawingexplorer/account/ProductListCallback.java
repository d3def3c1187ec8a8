/*
 * Turns the product list response into Subscription objects for the VIP screen. On code 1 it
 * rebuilds activity.productList, hands it to the products layout, sets a default position, and
 * installs a ProductSelectListener, which drives the price and coupon display. Code 0 shows the
 * no-products message. Any other code, or a failed request, shows the error view. Every error case
 * hides the pay area.
 */
package com.gardevik.drawingexplorer.account;

import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.Subscription;
import com.gardevik.drawingexplorer.network.RequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductListCallback implements RequestListener {
    final VipinformationActivity activity;

    ProductListCallback(VipinformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String response) {
        try {
            int code = jsonObject.getInt("code");
            if (code == 1) {
                activity.loadErrorView.setVisibility(View.GONE);
                // The products value is read as text and parsed again into an array.
                JSONArray productsArr = new JSONArray(jsonObject.getString("products"));
                // The list is replaced even when the array is empty. In that case the layout keeps
                // its old data and no selection listener is installed.
                activity.productList = new ArrayList<>();
                if (productsArr.length() > 0) {
                    for (int i = 0; i < productsArr.length(); i++) {
                        Subscription p = new Subscription();
                        JSONObject objP = productsArr.getJSONObject(i);
                        // Each JSON key feeds the setter shown. A missing key throws
                        // JSONException, which ends the loop and leaves productList only partly
                        // filled.
                        p.setPlanId(objP.getString("id"));
                        p.setPlanName(objP.getString("productName"));
                        p.setPlanType(objP.getString("price"));
                        p.setStartDate(objP.getString("status"));
                        p.setPendingStatus(objP.getString("serviceId"));
                        p.setAutoRenew(objP.getString("days"));
                        p.setExpireDate(objP.getString("description"));
                        p.setTrialFlag(objP.getString("originalPrice"));
                        p.setRenewDate(objP.getString("pricePerMonth"));
                        activity.productList.add(p);
                    }
                    activity.productsLayout.setMoneyData(activity.productList);
                    // The list size is passed as the default position. For three products, that is
                    // 3.
                    activity.productsLayout.setDefaultPositon(activity.productList.size());
                    activity.productsLayout.setOnChoseMoneyListener(new ProductSelectListener(this));
                }
            } else if (code == 0) {
                activity.loadErrorView.setText(activity.getString(R.string.no_products));
                activity.loadErrorView.setVisibility(View.VISIBLE);
                activity.payLayout.setVisibility(View.INVISIBLE);
            } else {
                activity.loadErrorView.setVisibility(View.VISIBLE);
                activity.payLayout.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        activity.loadErrorView.setVisibility(View.VISIBLE);
        activity.payLayout.setVisibility(View.INVISIBLE);
    }
}
