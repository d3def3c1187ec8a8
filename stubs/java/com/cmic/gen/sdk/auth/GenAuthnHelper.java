/*
 * Stand-in for the carrier one-key login SDK (com.cmic.gen.sdk), which no registry serves. There is
 * no carrier service here: the authorization page never opens and every sign-in ends cancelled.
 */
package com.cmic.gen.sdk.auth;

import android.content.Context;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Without a carrier service no phone number can be read and no page opens: getPhoneInfo answers
 * with a failure code, loginAuth reports the page as not opened (so the app falls back to its own
 * login screen) and then answers the request with "user cancelled" (200020).
 */
public class GenAuthnHelper {
    private static GenAuthnHelper instance;

    private GenLoginPageInListener pageInListener;
    private GenAuthThemeConfig themeConfig;
    private long overTime;

    private GenAuthnHelper() {
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null)
            instance = new GenAuthnHelper();
        return instance;
    }

    public void setOverTime(long millis) {
        overTime = millis;
    }

    public void setPageInListener(GenLoginPageInListener listener) {
        pageInListener = listener;
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
        themeConfig = config;
    }

    public void getPhoneInfo(String appId, String appKey, GenTokenListener listener, int requestCode) {
        listener.onGetTokenComplete(requestCode, result(200010, "no carrier service"));
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        if (pageInListener != null)
            pageInListener.onLoginPageInComplete("200010");
        listener.onGetTokenComplete(requestCode, result(200020, "cancelled"));
    }

    /** The page never opened, so there is nothing to close. */
    public void quitAuthActivity() {
    }

    private static JSONObject result(int code, String desc) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", code);
            json.put("desc", desc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
