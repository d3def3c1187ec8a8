/*
 * Extracts the temporary session string from the reply and passes it to the listener as the
 * success value.
 */
package com.gardevik.drawingexplorer.account.api;

import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class TempSessionCallback implements RequestListener {

    final AccountApi owner;
    final AccountListener callback;

    TempSessionCallback(AccountApi owner, AccountListener callback) {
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
            if (code.equals("1")) {
                String tempSession = object.getString("tempSession");
                callback.onSuccess(tempSession);
            } else if (code.equals("0")) {
                callback.onSuccess(null);
            } else if (code.equals("2")) {
                callback.onSuccess(null);
            }
        } catch (JSONException e) {
            // A missing code or tempSession field is reported with the JSON error message.
            e.printStackTrace();
            callback.onFailure("", owner.jsonErrorMessage);
        }
    }
}
