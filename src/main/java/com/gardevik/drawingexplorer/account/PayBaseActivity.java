/*
 * Base activity for payment screens. Subclasses override the two empty hooks, and requestPayment
 * sends the order through AccountApi with a PayStatusCallback that calls onPayCompleted on success
 * and onPayStarted on failure.
 */
package com.gardevik.drawingexplorer.account;

import android.app.Activity;

import com.gardevik.drawingexplorer.account.api.AccountApi;

public class PayBaseActivity extends Activity {
    public void onPayStarted() {
    }

    /**
     * 完成请求
     *
     * @param orderNo 支付订单号
     */
    public void onPayCompleted(String orderNo) {
    }

    /**
     * 发送请求
     *
     * @param orderNo 支付订单号
     * @param url     请求地址
     */
    public void requestPayment(String orderNo, String url) {
        AccountApi api = new AccountApi();
        // The callback keeps the order number, so the completion hook receives it even though the
        // server reply is not used.
        api.requestServerTime(url, orderNo, new PayStatusCallback(this, orderNo));
    }
}
