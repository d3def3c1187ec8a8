/*
 * Handles the server-time reply that starts a username/password login, then signs and sends the
 * login request, whose reply goes to PasswordLoginResultCallback. That second listener reads
 * callback and loginApi from this object through its owner reference.
 */
package app.login;

import app.account.api.ApiUrls;
import app.common.AppUtils;
import app.ui.net.ApiRequest;
import app.ui.net.ResponseListener;
import app.util.RsaUtil;
import app.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordLoginCallback implements ResponseListener {
    public final LoginApi loginApi;
    public final String username;
    public final String password;
    public final ResultCallback<String> callback;

    public PasswordLoginCallback(LoginApi loginApi,
                                 String username,
                                 String password,
                                 ResultCallback<String> callback) {
        this.loginApi = loginApi;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject json, String text) {
        try {
            String replyCode = json.getString("code");
            if ("1".equals(replyCode)) {
                // The server time is both signed with hashConcat(username, password, time) and
                // sent as a parameter, so both must use the same value.
                String time = json.getString("stime");
                String sig = SignUtil.hashConcat(username, password, time);
                ApiRequest api = new ApiRequest(ApiUrls.passwordLoginUrl);
                api.addParam("deviceid", AppUtils.getIdentity());
                api.addParam("time", time);
                api.addParam("sign", sig);
                api.addParam("deviceType", "10");
                api.addParam("supportEnt", "1");
                // username and password are comma-joined for RSA. If encryption returns null, they
                // are sent as separate plain fields.
                String encrypted = RsaUtil.rsaEncrypt(username + "," + password);
                if (encrypted != null) {
                    api.addParam("encrypted", "1");
                    api.addParam("username", encrypted);
                } else {
                    api.addParam("username", username);
                    api.addParam("password", password);
                }
                api.sendAsync(new PasswordLoginResultCallback(this));
            } else {
                callback.onFailure("", loginApi.networkErrorMessage);
            }
        } catch(JSONException e) {
            e.printStackTrace();
            callback.onFailure("", loginApi.networkErrorMessage);
        }
    }

    @Override
    public void onStatus(int statusCode) {
        callback.onFailure("", loginApi.networkErrorMessage);
    }
}
