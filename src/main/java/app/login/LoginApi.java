/*
 * Builds and sends the login and account requests through ApiRequest with asynchronous listeners,
 * and turns each server reply into a ResultCallback outcome. Most methods read the stored user
 * from GApplication, add parameters and send once. The SMS, username and token logins first fetch
 * the server time, then hand off to separate listener classes that sign and send a second request.
 * Sensitive values are RSA-encrypted and marked with an "encrypted" flag when RsaUtil returns a
 * value, and are sent as plain fields otherwise.
 */
package app.login;

import android.text.TextUtils;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import app.account.api.ApiUrls;
import app.account.api.Profile;
import app.common.AppUtils;
import app.ui.net.ApiRequest;
import app.ui.net.ResponseListener;
import app.util.RsaUtil;
import app.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class LoginApi {

    /**
     * Resolved from string resources once, when the instance is created, so
     * GApplication.appContext must already be set. The login callback classes read this field
     * through their loginApi reference for every network-style failure.
     */
    public String networkErrorMessage = GApplication.appContext.getString(R.string.logon_rent_network_error);
    /**
     * Used only by getTempSession and getJoinInfo, for unexpected reply codes and unreadable
     * replies.
     */
    public String unknownErrorMessage = GApplication.appContext.getString(R.string.logon_rent_unknown_error);

    /**
     * Reply code 1 delivers the tempSession string. Codes 0 and 2 both succeed with null, so
     * callers must treat null as "no session" rather than as an error. Any other code, or a reply
     * missing code or tempSession, fails with the unknown-error text.
     */
    public void getTempSession(final ResultCallback<String> callback) {
        ApiRequest api = new ApiRequest(ApiUrls.tempSessionUrl);
        String userName = GApplication.getUserInfo().userName;
        String userId = GApplication.getUserInfo().userId;
        String cadToken = GApplication.getUserInfo().cadToken;
        String isEnt = GApplication.getUserInfo().isEnterprise ? "1" : "0";
        // A stored userId of "-1" is sent as an empty string instead.
        if (userId.equals("-1")) {
            userId = "";
        }
        api.addParam("userName", userName);
        api.addParam("userId", userId);
        api.addParam("deviceType", "10");
        api.addParam("cadToken", cadToken);
        api.addParam("isEnt", isEnt);
        api.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject json, String text) {
                try {
                    String code = json.getString("code");
                    if (code.equals("1")) {
                        String tempSession = json.getString("tempSession");
                        callback.onSuccess(tempSession);
                    } else if (code.equals("0")) {
                        callback.onSuccess(null);
                    } else if (code.equals("2")) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure("", unknownErrorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("", unknownErrorMessage);
                }
            }

            // Every status callback is reported as a network failure, whatever statusCode holds;
            // the same holds for each listener in these classes.
            @Override
            public void onStatus(int statusCode) {
                callback.onFailure("", networkErrorMessage);
            }
        });
    }

    /**
     * Copies the reply's callbackUrl, title, introduction, allowProductId and joinRemind strings
     * into the Profile's name, mail, token, phone and region setters, in that order. Codes 2 and 3
     * succeed with null, and other codes fail with the unknown-error text. If any of the five keys
     * is missing, the JSONException path reports failure even for code 1.
     */
    public void getJoinInfo(final ResultCallback<Profile> callback) {
        ApiRequest api = new ApiRequest(ApiUrls.activityInfoUrl);
        String userId = GApplication.getUserInfo().userId;
        if (userId.equals("-1")) {
            userId = "";
        }
        api.addParam("userId", userId);
        api.addParam("deviceType", "10");
        String isEnt = GApplication.getUserInfo().isEnterprise ? "1" : "0";
        api.addParam("isEnt", isEnt);
        api.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject json, String text) {
                try {
                    String code = json.getString("code");
                    if (code.equals("1")) {
                        Profile profile = new Profile();
                        profile.setName(json.getString("callbackUrl"));
                        profile.setMail(json.getString("title"));
                        profile.setToken(json.getString("introduction"));
                        profile.setPhone(json.getString("allowProductId"));
                        profile.setRegion(json.getString("joinRemind"));
                        callback.onSuccess(profile);
                    } else if (code.equals("2")) {
                        callback.onSuccess(null);
                    } else if (code.equals("3")) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure("", unknownErrorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("", unknownErrorMessage);
                }
            }

            @Override
            public void onStatus(int statusCode) {
                callback.onFailure("", networkErrorMessage);
            }
        });
    }

    /**
     * Fetches the server time and, on code 1, passes stime together with the given mobile and url
     * to postSignedMobileRequest. Every other outcome ends in a network-error failure, so the
     * second request is never sent without a server time.
     */
    public void requestServerTime(final String url, final String mobile, final ResultCallback<String> callback) {
        ApiRequest api = new ApiRequest(ApiUrls.currentTimeUrl);
        api.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject json, String text) {
                try {
                    String code = json.getString("code");
                    if (code.equals("1")) {
                        String time = json.getString("stime");
                        postSignedMobileRequest(callback, time, mobile, url);
                    } else {
                        callback.onFailure("", networkErrorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("", networkErrorMessage);
                }
            }

            @Override
            public void onStatus(int i) {
                callback.onFailure("", networkErrorMessage);
            }
        });
    }

    /**
     * Sends mobile, time and a SignUtil.hashPair signature of mobile and time to the given url, so
     * the time passed in must be the same value that is signed. Success passes null. A non-1 code
     * forwards the server's message with an empty code.
     */
    public final void postSignedMobileRequest(final ResultCallback<String> callback,
                                              String time,
                                              String mobile,
                                              String url) {
        String sign = SignUtil.hashPair(mobile, time);
        // With an empty signature the method returns before any request is built.
        if (TextUtils.isEmpty(sign)) return;
        ApiRequest api = new ApiRequest(url);
        api.addParam("sign", sign);
        api.addParam("time", time);
        api.addParam("deviceType", "10");
        // When encryption yields a value, it replaces the plain number and the request carries the
        // encrypted flag.
        String enctyed = RsaUtil.rsaEncrypt(mobile);
        if (enctyed != null) {
            api.addParam("encrypted", "1");
        }
        api.addParam("mobile", enctyed != null ? enctyed : mobile);
        api.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject json, String s) {
                try {
                    // Here code is read as an int, while most replies compare strings; getInt also
                    // accepts a numeric string such as "1".
                    int code = json.getInt("code");
                    if (code == 1) {
                        callback.onSuccess(null);
                    } else {
                        String message = json.getString("message");
                        callback.onFailure("", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("", networkErrorMessage);
                }
            }

            @Override
            public void onStatus(int i) {
                callback.onFailure("", networkErrorMessage);
            }
        });
    }

    /**
     * The server-time reply goes to SmsLoginCallback, which signs and sends the actual login. The
     * final result reaches callback through SmsLoginResultCallback.
     */
    public void loginWithSmsCode(final String mobile,
                                 final String code,
                                 final ResultCallback<String> callback) {
        ApiRequest api = new ApiRequest(ApiUrls.currentTimeUrl);
        api.sendAsync(new SmsLoginCallback(this, mobile, code, callback));
    }

    /**
     * Same two-step flow as loginWithSmsCode, with PasswordLoginCallback signing the username and
     * password.
     */
    public void loginWithUsername(final String username,
                                  final String password,
                                  final ResultCallback<String> callback) {
        ApiRequest api = new ApiRequest(ApiUrls.currentTimeUrl);
        api.sendAsync(new PasswordLoginCallback(this, username, password, callback));
    }

    /**
     * Same two-step flow, with TokenLoginCallback signing the token. On success, callback receives
     * the reply's body string rather than the full text.
     */
    public void loginWithToken(final String token,
                               final ResultCallback<String> callback) {
        ApiRequest api = new ApiRequest(ApiUrls.currentTimeUrl);
        api.sendAsync(new TokenLoginCallback(this, token, callback));
    }


    /**
     * Login with account and password
     */
    public void loginWithAccountPassword(final String accountName,
                                         final String captchaValue,
                                         final String password,
                                         final ResultCallback<String> callback) {
        // Posts to signupUrl with type "10" and this device's identity. Success passes the full
        // reply text.
        ApiRequest api = new ApiRequest(ApiUrls.signupUrl);
        api.addParam("type", "10");
        api.addParam("deviceid", AppUtils.getIdentity());
        // The three values are comma-joined into one RSA payload, for example "acct,1234,pw", and
        // sent as accountName. When encryption returns null, they go as three separate plain
        // fields.
        String encrypted = RsaUtil.rsaEncrypt(accountName + "," + captchaValue + "," + password);
        if (encrypted != null) {
            api.addParam("encrypted", "1");
            api.addParam("accountName", encrypted);
        } else {
            api.addParam("accountName", accountName);
            api.addParam("password", password);
            api.addParam("captchaValue", captchaValue);
        }
        api.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject json, String text) {
                try {
                    String code = json.getString("code");
                    if ("1".equals(code)) {
                        callback.onSuccess(text);
                    } else {
                        // Failure details are nested: the raw text's body field is a JSON string,
                        // and its err field is another JSON string holding code and message. If
                        // err decodes to {"code":"E2","message":"Wrong captcha"}, the callback
                        // gets ("E2", "Wrong captcha"). A missing level throws and is reported as
                        // a network error.
                        JSONObject body = new JSONObject(text);
                        String err = body.getString("body");
                        String message = (new JSONObject(err)).getString("err");
                        JSONObject errJson = new JSONObject(message);
                        String messageErr = errJson.getString("message");
                        String codeErr = errJson.getString("code");
                        callback.onFailure(codeErr, messageErr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("", networkErrorMessage);
                }
            }

            @Override
            public void onStatus(int statusCode) {
                callback.onFailure("", networkErrorMessage);
            }
        });
    }

    /**
     * Action and messageId are inserted into a fixed query URL. Both listener methods are empty,
     * so the reply and any failure are ignored and nothing reaches the caller.
     */
    public void reportMessageAction(String action, String messageId) {
        String path = "https://cad.example/cad/count/action?operand=message&action=%s&messageId=%s";
        // A fixed locale keeps the formatting independent of the device's locale; %s inserts both
        // strings unchanged.
        String url = String.format(Locale.CHINESE, path, action, messageId);
        ApiRequest api = new ApiRequest(url);
        api.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject json, String text) {

            }

            @Override
            public void onStatus(int statusCode) {

            }
        });
    }

    /**
     * Success passes an empty string rather than reply data. Failures use the same nested body/err
     * decoding as loginWithAccountPassword.
     */
    public void verifyIdentity(String identity, final ResultCallback<String> callback) {
        ApiRequest api = new ApiRequest(ApiUrls.checkIdentityUrl);
        String encrypted = RsaUtil.rsaEncrypt(identity);
        if (encrypted != null) {
            api.addParam("encrypted", "1");
        }
        api.addParam("deviceType", "10");
        api.addParam("identity", encrypted != null ? encrypted : identity);
        api.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject json, String text) {
                try {
                    String code = json.getString("code");
                    if ("1".equals(code)) {
                        callback.onSuccess("");
                    } else {
                        JSONObject body = new JSONObject(text);
                        String err = body.getString("body");
                        String message = (new JSONObject(err)).getString("err");
                        JSONObject erro = new JSONObject(message);
                        String messages = erro.getString("message");
                        String codess = erro.getString("code");
                        callback.onFailure(codess, messages);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("", networkErrorMessage);
                }
            }

            @Override
            public void onStatus(int statusCode) {
                callback.onFailure("", networkErrorMessage);
            }
        });
    }

    /**
     * Sends the stored userId, the cadToken as token, the enterprise flag, and the user name as
     * accountName (encrypted when possible). The server message is forwarded on both success and
     * failure, together with the server code on failure.
     */
    public void deleteAccount(final ResultCallback<String> callback) {
        ApiRequest api = new ApiRequest(ApiUrls.closeAccountUrl);
        api.addParam("userId", GApplication.getUserInfo().userId);
        api.addParam("token", GApplication.getUserInfo().cadToken);
        api.addParam("deviceType", "10");
        String isEnt = GApplication.getUserInfo().isEnterprise ? "1" : "0";
        api.addParam("isEnt", isEnt);
        String encrypted = RsaUtil.rsaEncrypt(GApplication.getUserInfo().userName);
        if (encrypted != null) {
            api.addParam("encrypted", "1");
        }
        api.addParam("accountName", encrypted != null ? encrypted : GApplication.getUserInfo().userName);
        api.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject json, String text) {
                try {
                    String code = json.getString("code");
                    // message is read before code is checked, so a reply lacking it fails through
                    // the JSONException path even when code is 1.
                    String message = json.getString("message");
                    if ("1".equals(code)) {
                        callback.onSuccess(message);
                    } else {
                        callback.onFailure(code, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("", networkErrorMessage);
                }
            }

            @Override
            public void onStatus(int statusCode) {
                callback.onFailure("", networkErrorMessage);
            }
        });
    }

    /**
     * isMeInner selects switchAccountUrl and adds the currently stored userId and enterprise flag;
     * otherwise chooseAccountUrl is used without them. accountName is sent under the mobile key,
     * and the chosen account is given by isEnt and userId. Success passes the raw reply text, and
     * failure forwards the server code and message.
     */
    public void selectEnterprise(String accountName, String token, boolean isEnt, String userId, boolean isMeInner, final ResultCallback<String> callback) {
        ApiRequest api = new ApiRequest(isMeInner ? ApiUrls.switchAccountUrl : ApiUrls.chooseAccountUrl);
        if (isMeInner) {
            api.addParam("userId", GApplication.getUserInfo().userId);
            String isEntUser = GApplication.getUserInfo().isEnterprise ? "1" : "0";
            api.addParam("isEnt", isEntUser);
        }
        api.addParam("mobile", accountName);
        api.addParam("token", token);
        api.addParam("deviceType", "10");
        api.addParam("chooseEnt", isEnt ? "1" : "0");
        api.addParam("chooseUserId", userId);
        api.addParam("deviceId", AppUtils.getIdentity());
        api.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject json, String text) {
                try {
                    String code = json.getString("code");
                    if (code.equals("1")) {
                        callback.onSuccess(text);
                    } else {
                        String message = json.getString("message");
                        callback.onFailure(code, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("", networkErrorMessage);
                }
            }

            @Override
            public void onStatus(int statusCode) {
                callback.onFailure("", networkErrorMessage);
            }
        });
    }


    /**
     * Posts to resetPasswordUrl. The mobile, captcha and password are comma-joined and
     * RSA-encrypted into the mobile field when possible, and sent as three plain fields otherwise.
     * Replies are handled like loginWithAccountPassword: full text on success, and the nested
     * body/err code and message on failure.
     */
    public void loginWithMobilePassword(final String mobile,
                                        final String captchaValue,
                                        final String password,
                                        final ResultCallback<String> callback) {
        ApiRequest api = new ApiRequest(ApiUrls.resetPasswordUrl);
        api.addParam("deviceType", "10");
        String encrypted = RsaUtil.rsaEncrypt(mobile + "," + captchaValue + "," + password);
        if (encrypted != null) {
            api.addParam("encrypted", "1");
            api.addParam("mobile", encrypted);
        } else {
            api.addParam("mobile", mobile);
            api.addParam("password", password);
            api.addParam("captchaValue", captchaValue);
        }

        api.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject json, String text) {
                try {
                    String code = json.getString("code");
                    if ("1".equals(code)) {
                        callback.onSuccess(text);
                    } else {
                        JSONObject body = new JSONObject(text);
                        String err = body.getString("body");
                        String message = (new JSONObject(err)).getString("err");
                        JSONObject err_exception = new JSONObject(message);
                        String message_info = err_exception.getString("message");
                        String code_info = err_exception.getString("code");
                        callback.onFailure(code_info, message_info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("", networkErrorMessage);
                }
            }

            @Override
            public void onStatus(int statusCode) {
                callback.onFailure("", networkErrorMessage);
            }
        });
    }
}
