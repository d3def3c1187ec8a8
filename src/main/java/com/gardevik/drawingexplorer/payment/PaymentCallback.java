/*
 * Notified when a payment result reports success; no details are passed.
 */
package com.gardevik.drawingexplorer.payment;

public interface PaymentCallback {
    public void onPaySuccess();
}
