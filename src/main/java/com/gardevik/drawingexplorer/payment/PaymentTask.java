package com.gardevik.drawingexplorer.payment;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PaymentTask implements Runnable {

    final PaymentManager manager;
    final String orderInfo;

    PaymentTask(PaymentManager manager, String orderInfo) {
        this.manager = manager;
        this.orderInfo = orderInfo;
    }

    public void run() {
        // Gives this worker thread a looper. The looper is quit once the result is posted, so
        // loop() returns and the thread ends.
        Looper.prepare();
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) PaymentManager.context;
        PayTask task = new PayTask(activity);
        String result = task.pay(orderInfo, true);

        Message msg = new Message();
        // what = 1 is the only code PaymentResultHandler acts on.
        msg.what = 1;
        msg.obj = result;
        manager.handler.sendMessage(msg);
        Looper.myLooper().quit();
        Looper.loop();
    }
}
