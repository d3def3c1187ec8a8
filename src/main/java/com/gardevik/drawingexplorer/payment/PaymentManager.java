/*
 * Runs a payment on a new thread; the result returns through the manager's handler.
 */
package com.gardevik.drawingexplorer.payment;

import android.content.Context;
import android.os.Handler;

public class PaymentManager {

    static Context context;

    PaymentCallback callback;
    /**
     * The handler binds to the looper of the thread that creates the manager, so that thread must
     * have one.
     */
    Handler handler = new PaymentResultHandler(this);

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    public void startPay(String orderInfo, Context context) {
        PaymentManager.context = context;
        PaymentTask payTask = new PaymentTask(this, orderInfo);
        new Thread(payTask).start();
    }
}
