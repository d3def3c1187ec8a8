/*
 * Finishes a token login: on code 1 it reparses the raw reply text and passes only its body string
 * to the caller held by the owning TokenLoginCallback. Unlike the other login results, a non-1
 * code does not forward the server message. That case, and every parse or status failure, reports
 * the network-error text.
 */
package app.login;

import app.ui.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenLoginResultCallback implements ResponseListener {
    public final TokenLoginCallback owner;

    public TokenLoginResultCallback(TokenLoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject json, String text) {
        try {
            String code = json.getString("code");
            if ("1".equals(code)) {
                // A reply without a body string is caught here and reported as a failure, even
                // though code was 1.
                try {
                    JSONObject body = new JSONObject(text);
                    String bodyValue = body.getString("body");
                    owner.callback.onSuccess(bodyValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                    owner.callback.onFailure("", owner.loginApi.networkErrorMessage);
                }
            } else {
                owner.callback.onFailure("", owner.loginApi.networkErrorMessage);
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
