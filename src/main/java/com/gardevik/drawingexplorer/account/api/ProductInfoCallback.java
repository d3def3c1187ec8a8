/*
 * Turns the product-info reply into an OrderInfo for the listener, choosing the outcome by the
 * string field code.
 */
package com.gardevik.drawingexplorer.account.api;

import com.gardevik.drawingexplorer.account.model.OrderInfo;
import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class ProductInfoCallback implements RequestListener {

    final AccountApi owner;
    final AccountListener callback;

    ProductInfoCallback(AccountApi owner, AccountListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        callback.onFailure("", owner.networkErrorMessage);
    }

    @Override
    public void onSuccess(JSONObject object, String content) {
        String code;

        try {
            code = object.getString("code");
            // Code "1" copies five reply fields under different setter names: callbackUrl to
            // orderId, title to productName, introduction to amount, allowProductId to status and
            // joinRemind to createTime.
            if (code.equals("1")) {
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setOrderId(object.getString("callbackUrl"));
                orderInfo.setProductName(object.getString("title"));
                orderInfo.setAmount(object.getString("introduction"));
                orderInfo.setStatus(object.getString("allowProductId"));
                orderInfo.setCreateTime(object.getString("joinRemind"));
                callback.onSuccess(orderInfo);
            } else if (code.equals("2")) {
                callback.onSuccess(null);
            } else if (code.equals("3")) {
                callback.onSuccess(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure("", owner.jsonErrorMessage);
        }
    }
}
