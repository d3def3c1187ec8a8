/*
 * Callbacks for ActivityInfoDialog's two choice buttons and close icon.
 */
package com.gardevik.drawingexplorer.account.ui;

public interface ActivityInfoListener {
    void onAlipay();
    void onWechatPay();
    void onClose();
}
