/*
 * Payment choice callbacks from CouponsDisplayDialog's two pay buttons.
 */
package com.gardevik.drawingexplorer.account.ui;

public interface PayOptionListener {
    void onAlipay();
    void onWechatPay();
}
