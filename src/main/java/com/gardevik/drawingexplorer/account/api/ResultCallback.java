/*
 * Reports the outcome of the signed post made by AccountApi.postSignedRequest.
 */
package com.gardevik.drawingexplorer.account.api;

import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

// 签名请求的结果回调
class ResultCallback implements RequestListener {

    final AccountApi owner;
    final AccountListener callback;

    ResultCallback(AccountApi owner, AccountListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        callback.onFailure("", owner.networkErrorMessage);
    }

    @Override
    public void onSuccess(JSONObject object, String content) {
        try {
            int code = object.getInt("code");
            // Code 1 is success with no payload; any other code forwards the server's message
            // field as the failure reason.
            if (code == 1) {
                callback.onSuccess(null);
            } else {
                String message = object.getString("message");
                callback.onFailure("", message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure("", owner.networkErrorMessage);
        }
    }
}
