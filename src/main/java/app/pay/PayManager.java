/*
 * Runs an Alipay SDK payment off the main thread and reports the outcome on the thread that
 * created the PayManager. startPay stores the caller's context in a static field, then starts a
 * worker thread. That thread calls PayTask.pay, which blocks until the payment ends, and posts the
 * raw result string to handler as message 1. The handler parses the string with PayResult, shows a
 * toast chosen by the status code, and calls the registered PayCallback only on the success
 * branch. Because the context field is static, each startPay on any instance replaces the context
 * that every handler uses.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.payment.PayResult;

public class PayManager {

    /**
     * Set by startPay and read by the handler for its toasts. It must be an Activity, because the
     * worker casts it for PayTask.
     */
    public static Context appContext;
    public PayCallback callback;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. A
     * PayManager must therefore be created on a thread that has a Looper, normally the main
     * thread, and handleMessage then runs on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" shows payresult_ok and invokes the callback. The other
                    // codes only choose which toast to show.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayManager.getContext(),
                                PayManager.getContext().getString(R.string.payresult_ok), Toast.LENGTH_SHORT)
                                .show();
                        // A null callback is allowed, and the success toast still shows.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {

                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayManager.getContext(),
                                    PayManager.getContext().getString(R.string.payresult_checking), Toast.LENGTH_SHORT)
                                    .show();

                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(PayManager.getContext(),
                                    PayManager.getContext().getString(R.string.payresult_waiting), Toast.LENGTH_SHORT)
                                    .show();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(PayManager.getContext(),
                                    PayManager.getContext().getString(R.string.http_error),
                                    Toast.LENGTH_SHORT).show();
                        } else {

                            // Any status not matched above, including a null status, shows
                            // payresult_fail.
                            Toast.makeText(PayManager.getContext(),
                                    PayManager.getContext().getString(R.string.payresult_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
        }
    };

    public static Context getContext() {
        return appContext;
    }

    public static PayCallback getCallback(PayManager manager) {
        return manager.callback;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public static Handler getHandler(PayManager manager) {
        return manager.handler;
    }


    /**
     * call Alipay sdk pay. 调用SDK支付
     */
    public void startPay(final String orderInfo, Context context) {
        appContext = context;
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                Looper.prepare();
                // Looper.prepare above gives this worker thread its own message queue. Looper.loop
                // at the end then blocks the thread on that queue after the result has been sent.
                PayTask alipay = new PayTask((Activity) PayManager.getContext());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // Sending through handler moves result handling to the handler's thread, so the
                // toasts and the callback do not run on this worker.
                PayManager.getHandler(PayManager.this).sendMessage(msg);
                Looper.loop();
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Implemented by callers that must act after the success status.
     */
    public interface PayCallback {
        void onSuccess();
    }


}
