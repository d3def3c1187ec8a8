/*
 * Handles the first leg of a signed request: on code "1" it reads the server time from stime and
 * calls postSignedRequest, which sends the second request.
 */
package com.gardevik.drawingexplorer.account.api;

import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class ServerTimeCallback implements RequestListener {

    final AccountApi owner;
    final AccountListener callback;
    /**
     * time holds the target apiUrl passed by requestServerTime, not a timestamp; it is forwarded
     * as postSignedRequest's apiUrl argument.
     */
    final String mobile, time;

    ServerTimeCallback(AccountApi owner, AccountListener callback, String mobile, String time) {
        this.owner    = owner;

        this.callback  = callback;
        this.mobile    = mobile;
        this.time      = time;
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
            if (code.equals("1")) {
                String serverTime = object.getString("stime");
                owner.postSignedRequest(callback, serverTime, mobile, time);
            } else {
                callback.onFailure("", owner.networkErrorMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure("", owner.networkErrorMessage);
        }
    }
}
