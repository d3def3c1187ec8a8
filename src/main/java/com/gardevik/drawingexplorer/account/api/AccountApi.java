/*
 * Wraps the account HTTP calls: each public method builds an ApiRequest, adds form parameters and
 * hands it to one of the package's RequestListener classes, which parses the JSON reply and
 * reports to an AccountListener. A signed request takes two round trips. requestServerTime fetches
 * the server time, ServerTimeCallback passes it back into postSignedRequest, and that method posts
 * mobile, sign and time to the target URL. The two error strings are read from resources when an
 * instance is created, so GApplication.appContext must be set before construction.
 */
package com.gardevik.drawingexplorer.account.api;

import android.text.TextUtils;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.account.util.SignUtils;
import com.gardevik.drawingexplorer.network.ApiRequest;

// 账户相关网络接口
public class AccountApi {
    /**
     * Resolved once per instance; the callbacks read it through their owner reference when a
     * request fails or a reply is unusable.
     */
    String networkErrorMessage = GApplication.appContext.getString(R.string.network_error);
    /**
     * Used by TempSessionCallback and ProductInfoCallback when a reply lacks an expected field.
     */
    String jsonErrorMessage = GApplication.appContext.getString(R.string.jsonData_error);

    // 先获取服务器时间，再向apiUrl发送签名请求
    public void requestServerTime(String apiUrl, String mobile, final AccountListener callback) {
        ApiRequest request = new ApiRequest(ApiUrls.currentTimeUrl);
        // Only the time request is sent here; the signed post is made later from
        // ServerTimeCallback.onSuccess.
        request.executeAsync(new ServerTimeCallback(this, callback, mobile, apiUrl));
    }

    // 发送经过签名的请求（获取服务器时间后调用）
    final void postSignedRequest(AccountListener callback, String serverTime, String mobile, String apiUrl) {
        // 生成签名值sign
        String sign = SignUtils.signConcatenated(mobile, serverTime);
        // signDigest returns an empty string on any exception; the method then returns without
        // calling callback, so the caller gets neither success nor failure.
        if (TextUtils.isEmpty(sign)) return;

        // 传递的参数
        ApiRequest request = new ApiRequest(apiUrl);
        request.addParam("mobile", mobile);
        request.addParam("sign", sign);
        request.addParam("time", serverTime);
        request.addParam("deviceType", "10");
        request.executeAsync(new ResultCallback(this, callback));
    }

    // 获取temp session
    public void getTempSession(final AccountListener callback) {
        ApiRequest request = new ApiRequest(ApiUrls.tempSessionUrl);

        String userId = GApplication.getInstance().userId;
        String userName = GApplication.getInstance().userName;
        String cadToken = GApplication.getInstance().cadToken;
        // A userId of "-1" is sent as an empty value.
        if (userId.equals("-1")) {
            userId = "";
        }
        request.addParam("userName", userName);
        request.addParam("userId", userId);
        request.addParam("deviceType", "10");
        request.addParam("cadToken", cadToken);
        request.executeAsync(new TempSessionCallback(this, callback));
    }

    // 获取产品信息
    public void getProductInfo(final AccountListener callback) {
        ApiRequest request = new ApiRequest(ApiUrls.activityInfoUrl);

        String userId = GApplication.getInstance().userId;
        if (userId.equals("-1")) {
            userId = "";
        }
        request.addParam("userId", userId);
        request.addParam("deviceType", "10");
        request.executeAsync(new ProductInfoCallback(this, callback));
    }

    // 向服务器发送请求（结果回调接口为空，不关注返回值时调用）
    public void sendRawRequest(String apiUrl, String params) {
        // params is appended to apiUrl as it is, with no separator added.
        ApiRequest request = new ApiRequest(apiUrl + params);
        request.executeAsync(new EmptyCallback(this));
    }
}
