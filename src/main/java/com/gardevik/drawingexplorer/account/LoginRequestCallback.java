/*
 * Receives the outcome of the async login request for LoginActivity1. Failures and malformed
 * replies close the loading dialog and show a time-out alert. A well-formed reply's "code" and
 * "body" go through the activity's parseLoginResponse and then handleLoginResult.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.network.RequestListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoginRequestCallback implements RequestListener {

    final LoginActivity1 activity;

    LoginRequestCallback(LoginActivity1 aty) {
        activity = aty;
    }

    @Override
    public void onFailure() {
        // The loading dialog may not exist, hence the null check before dismissing it.
        if (activity.loadingDialog != null)
        { activity.loadingDialog.dismiss(); }
        AlertMessageDialog.newInstance(activity, null,
                activity.getString(R.string.time_out)).show();
    }

    @Override
    public void onSuccess(JSONObject json, String url) {
        try {
            int code = json.getInt("code");
            String body = json.getString("body");
            Map parameter = activity.parseLoginResponse(code, body);
            // The phone number passed on is read from the input field when the reply arrives, not
            // when the request was sent.
            activity.handleLoginResult(parameter, activity.phoneInput.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that lacks "code" or "body" is reported exactly like a network failure.
            onFailure();
        }
    }
}
