/*
 * Fetches the server's app configuration for a caller-supplied source tag and turns the returned
 * "data" object into app-wide state. The request carries the device type and version code, plus
 * the user id, token and enterprise flag when the user is logged in. The response has optional
 * sections: version, commonMessage, privateMessage, loginConfig and ads. Each section present is
 * copied into one Container, which is handed to GApplication. Along the way the minimum version is
 * saved to preferences, one-key login is switched on or off, and the ads section is reported to
 * the optional callback as success with an AdConfigObj or as failure.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.account.entity.AdConfigObj;
import com.gardevik.drawingexplorer.ads.AdPlatformNumber;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.api.Container;
import app.login.ResultCallback;
import ad.splash.AdConfigStore;
import app.login.auth.OneKeyLogin;
import app.ui.net.ApiRequest;
import app.ui.net.ResponseListener;
import app.ui.dialog.AppUtils;

/**
 * 负责请求新版本和公告
 */
public class AppConfigLoader {
    /**
     * Applied to the request through setDelay only when a callback is given. It is static and
     * public, so changing it affects every later fetch.
     */
    public static int timeoutMillis = 5000;

    /**
     * Accepts only strings that Integer.parseInt accepts: "12" and "-3" pass, while "1.5", "abc",
     * null and "99999999999" (too large for int) all fail.
     */
    public static boolean isNumeric(String str) {
        return isInteger(str);
    }

    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The callback may be null; every callback call is guarded, and without one the fetch still
     * updates preferences, one-key login and the shared Container.
     */
    public static void fetchAppConfig(final String from, final ResultCallback<AdConfigObj> callback) {
        // Preference key, spelled as written, under which the latest minimum version is kept in
        // the "version_valid" file.
        final String AppVersionKey = "minVerison";
        final SharedPreferences pref = GApplication.getInstance().getSharedPreferences("version_valid", Context.MODE_PRIVATE);

        String url = "https://api.drawing.example/cad/query/androidMessage?from=" + from;
        ApiRequest request = new ApiRequest(url);
        if (callback != null) {
            request.setDelay(timeoutMillis);
        }

        if (GApplication.getInstance().isLoggedIn) {
            request.addParam("userId", GApplication.getInstance().userId);
            request.addParam("cadToken", GApplication.getInstance().cadToken);
            request.addParam("isEnt", GApplication.getInstance().isEnterprise ? "1" : "0");
        }

        request.addParam("deviceType", "10");
        request.addParam("versionCode", String.valueOf(AppUtils.getVersionCode()));

        request.sendAsync(new ResponseListener() {
            // Runs once the server answers. Missing keys give defaults here: optInt gives 0 for a
            // missing "code", so a reply without one takes the success path.
            @Override
            public void onResponse(JSONObject result, String msg) {
                int code = result.optInt("code");
                if (code == 0) {
                    Container info = new Container();
                    // "data" is read as a string and parsed again. If it is absent, optString
                    // yields an empty string, the JSONObject constructor throws, and the outer
                    // catch reports failure.
                    String data = result.optString("data");
                    try {
                        JSONObject o = new JSONObject(data);
                        //version
                        if (o.has("version")) {
                            String version = o.optString("version");
                            JSONObject jsonObject = new JSONObject(version);
                            String minver = jsonObject.optString("minVersion");
                            if (!TextUtils.isEmpty(minver)) {
                                int minVerison;
                                // A non-numeric minVersion falls back to the installed version
                                // code. For example, "abc" with installed code 57 stores 57, so
                                // that value is never above the running build.
                                if (isNumeric(minver)) {
                                    minVerison = Integer.parseInt(minver);
                                } else {
                                    minVerison = AppUtils.getVersionCode();
                                }

                                // Container.Callback is an inner class, so it is created from this
                                // response's Container instance before the value is attached.
                                Container.Callback version0 = info.new Callback();
                                version0.hookStatus(minVerison);
                                info.hookCallback(version0);
                                // commit writes synchronously on the callback thread, so the
                                // stored value is in place before any later read of the key.
                                pref.edit().putInt(AppVersionKey, minVerison).commit();
                            }
                        }

                        //commonMessage
                        if (o.has("commonMessage")) {
                            String account = o.optString("commonMessage");
                            JSONObject jsonObject = new JSONObject(account);
                            String id = jsonObject.optString("id");
                            String type = jsonObject.optString("type");
                            String title = jsonObject.optString("title");
                            String brief = jsonObject.optString("brief");
                            // url stays null unless the key exists, so a consumer can tell an
                            // absent link from a present one.
                            String url = null;
                            if (jsonObject.has("url")) {
                                url = jsonObject.optString("url");
                            }
                            // The fields map as follows: id goes to name, type to code, title to
                            // city, brief to street and url to zip. Readers of this Extras must
                            // use the same mapping.
                            Container.Extras detail = new Container.Extras();
                            detail.setName(id);
                            detail.setCode(type);
                            detail.setCity(title);
                            detail.setStreet(brief);
                            detail.setZip(url);
                            info.setAccountData(detail);
                        }

                        //privateMessage
                        if (o.has("privateMessage")) {
                            String message = o.optString("privateMessage");
                            JSONObject jsonObject = new JSONObject(message);
                            String id = jsonObject.optString("id");
                            String type = jsonObject.optString("type");
                            String title = jsonObject.optString("title");
                            String brief = jsonObject.optString("brief");
                            String url = null;
                            if (jsonObject.has("url")) {
                                url = jsonObject.optString("url");
                            }
                            // The same field mapping as commonMessage, but stored through
                            // setDetail in a Container.Detail.
                            Container.Detail market = new Container.Detail();
                            market.setName(id);
                            market.setCode(type);
                            market.setCity(title);
                            market.setStreet(brief);
                            market.setZip(url);
                            info.setDetail(market);
                        }

                        //loginConfig,AllowOnekey 为"1"表示允许一键登录，其他不允许
                        if (o.has("loginConfig")) {
                            String loginConfig = o.optString("loginConfig");
                            JSONObject loginConfigObj = new JSONObject(loginConfig);
                            String AllowOnekey = loginConfigObj.optString("allowOnekey");
                            String defaultType = loginConfigObj.optString("defaultLoginType");
                            String tab = loginConfigObj.optString("loginTypeSwitch");
                            Container.Summary loginConfig0 = new Container.Summary();
                            loginConfig0.setAllowOneKey(AllowOnekey);
                            loginConfig0.setTitle(defaultType);
                            loginConfig0.setNote(tab);
                            info.setPurchase(loginConfig0);
                            //loginConfig
                            boolean AllOneKeyLoginEnable = AllowOnekey.equals("1");
                            // optString never returns null, so a missing allowOnekey gives a value
                            // other than "1" and one-key login is initialised as disabled.
                            OneKeyLogin.getInstance().initAuth(AllOneKeyLoginEnable);
                        }

                        //广告
                        if (!o.has("ads")) {
                            // With no ads section the callback gets failure with empty code and
                            // message, but the Container is still published.
                            if (callback != null) {
                                callback.onFailure("", "");
                            }
                        } else {
                            String adConfig = o.optString("ads");
                            try {
                                JSONObject jsonObject = new JSONObject(adConfig);
                                String platformNumber = jsonObject.optString("platformNumber");
                                boolean externalOpenAdSwitch = jsonObject.optBoolean("externalOpenAdSwitch");
                                long externalAdShowInterval = jsonObject.optLong("externalAdShowInterval");
                                // The external interval goes to AdConfigStore before the platform
                                // is checked, so it is updated even when ads are switched off. A
                                // missing value gives 0.
                                AdConfigStore.getInstance().setExternalAdInterval(externalAdShowInterval);

                                AdConfigObj adConfigObj = new AdConfigObj();
                                adConfigObj.setPlatformNumber(platformNumber);

                                // The platform number picks the branch. The close value reports
                                // failure. The first ad platform copies appId, appKey, spaceId and
                                // intervals. The second copies the same fields except appKey. Any
                                // other value reports success with only the platform number set.
                                if (AdPlatformNumber.AD_CLOSE_0.getValue().equals(platformNumber)) {
                                    if (callback != null) {
                                        callback.onFailure("", "");
                                    }
                                } else if (AdPlatformNumber.AD_TOPON_1.getValue().equals(platformNumber)) {
                                    adConfigObj.setAppId(jsonObject.optString("appId"));
                                    adConfigObj.setAppKey(jsonObject.optString("appKey"));
                                    adConfigObj.setSpaceId(jsonObject.optString("spaceId"));
                                    adConfigObj.setAdShowInterval(jsonObject.optLong("adShowInterval"));
                                    adConfigObj.setExternalAdShowInterval(externalAdShowInterval);
                                    adConfigObj.setExternalOpenAdSwitch(externalOpenAdSwitch);
                                    if (callback != null) {
                                        callback.onSuccess(adConfigObj);
                                    }
                                } else if (AdPlatformNumber.AD_GDT_2.getValue().equals(platformNumber)) {
                                    adConfigObj.setAppId(jsonObject.optString("appId"));
                                    adConfigObj.setSpaceId(jsonObject.optString("spaceId"));
                                    adConfigObj.setAdShowInterval(jsonObject.optLong("adShowInterval"));
                                    adConfigObj.setExternalAdShowInterval(externalAdShowInterval);
                                    adConfigObj.setExternalOpenAdSwitch(externalOpenAdSwitch);
                                    if (callback != null) {
                                        callback.onSuccess(adConfigObj);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onSuccess(adConfigObj);
                                    }
                                }
                            } catch (JSONException e) {
                                if (callback != null) {
                                    callback.onFailure("", "");
                                }
                                e.printStackTrace();
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onFailure("", "");
                                }
                            }
                        }

                        //提交
                        GApplication.getInstance().setAppMessage(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure("", "");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("", "");
                    }
                }
            }

            // Non-success status from the request layer: the numeric code is passed as a string in
            // the failure's first argument.
            @Override
            public void onStatus(int code) {
                if (callback != null) {
                    callback.onFailure(String.valueOf(code), "");
                }
            }
        });
    }
}
