/*
 * Handles the server-time reply that starts an SMS-code login, then signs and sends the login to
 * codeLoginUrl. SmsLoginResultCallback receives that reply and reads callback and loginApi from
 * this object.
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

public class SmsLoginCallback implements ResponseListener {
    public final LoginApi loginApi;
    public final String mobile;
    /**
     * The verification code passed to loginWithSmsCode, not the reply's code field read in
     * onResponse.
     */
    public final String code;
    public final ResultCallback<String> callback;

    public SmsLoginCallback(LoginApi loginApi,
                            String mobile,
                            String code,
                            ResultCallback<String> callback) {
        this.loginApi = loginApi;
        this.mobile = mobile;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject json, String text) {
        try {
            String replyCode = json.getString("code");
            if ("1".equals(replyCode)) {
                String time = json.getString("stime");
                // The signature covers mobile, code and the server time, in that order, and the
                // same time is sent alongside it.
                String sig = SignUtil.hashConcat(mobile, code, time);
                ApiRequest api = new ApiRequest(ApiUrls.codeLoginUrl);
                api.addParam("deviceid", AppUtils.getIdentity());
                api.addParam("time", time);
                api.addParam("sign", sig);
                api.addParam("deviceType", "10");
                api.addParam("supportEnt", "1");
                // mobile and code are comma-joined into one RSA payload. Without an encrypted
                // value, both go as plain fields.
                String encrypted = RsaUtil.rsaEncrypt(mobile + "," + code);
                if (encrypted != null) {
                    api.addParam("encrypted", "1");
                    api.addParam("mobile", encrypted);
                } else {
                    api.addParam("mobile", mobile);
                    api.addParam("code", code);
                }
                api.sendAsync(new SmsLoginResultCallback(this));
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
