/*
 * Delivers the SMS-code login reply to the caller held by the owning SmsLoginCallback. Code 1
 * passes the full reply text, and other codes pass the server's code and message. An unreadable
 * reply or a status callback gives the network-error text.
 */
package app.login;

import app.ui.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsLoginResultCallback implements ResponseListener {
    public final SmsLoginCallback owner;

    public SmsLoginResultCallback(SmsLoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject json, String text) {
        try {
            String code = json.getString("code");
            if ("1".equals(code)) {
                owner.callback.onSuccess(text);
            } else {
                String message = json.getString("message");
                owner.callback.onFailure(code, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            owner.callback.onFailure("", owner.loginApi.networkErrorMessage);
        }
    }

    @Override
    public void onStatus(int statusCode) {
        owner.callback.onFailure("", owner.loginApi.networkErrorMessage);
    }
}
