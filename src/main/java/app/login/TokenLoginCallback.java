/*
 * Handles the server-time reply that starts a token login, then sends the token with a signature
 * to oneKeyLoginUrl. TokenLoginResultCallback receives that reply and reads callback and loginApi
 * from this object.
 */
package app.login;

import app.account.api.ApiUrls;
import app.common.AppUtils;
import app.ui.net.ApiRequest;
import app.ui.net.ResponseListener;
import app.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenLoginCallback implements ResponseListener {
    public final LoginApi loginApi;
    public final ResultCallback<String> callback;
    public final String token;

    public TokenLoginCallback(LoginApi loginApi,
               String token,
               ResultCallback<String> callback) {
        this.loginApi = loginApi;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject json, String text) {
        try {
            String code = json.getString("code");
            if (code.equals("1")) {
                String time = json.getString("stime");
                // The signature is SignUtil.hashPair of token and server time, the same helper
                // postSignedMobileRequest uses, and that time is sent with it.
                String sig = SignUtil.hashPair(token, time);
                ApiRequest api = new ApiRequest(ApiUrls.oneKeyLoginUrl);
                api.addParam("token", token);
                api.addParam("deviceid", AppUtils.getIdentity());
                api.addParam("sign", sig);
                api.addParam("time", time);
                api.addParam("deviceType", "10");
                api.addParam("supportEnt", "1");
                api.addParam("encrypted", "1");
                api.sendAsync(new TokenLoginResultCallback(this));
            } else {
                callback.onFailure("", loginApi.networkErrorMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure("", loginApi.networkErrorMessage);
        }
    }

    @Override
    public void onStatus(int statusCode) {
        callback.onFailure("", loginApi.networkErrorMessage);
    }
}
