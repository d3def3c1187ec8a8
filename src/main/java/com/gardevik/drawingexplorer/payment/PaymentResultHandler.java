/*
 * Turns a raw payment result into a toast and, on success only, calls the manager's callback.
 */
package com.gardevik.drawingexplorer.payment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class PaymentResultHandler extends Handler {

    final PaymentManager manager;

    PaymentResultHandler(PaymentManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 1 is handled; other messages are ignored.
        switch (msg.what) {
            case 1:
                // The raw string is parsed into a status code, and each branch below maps one code
                // to a message.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.parse();
                String resultStatus = payResult.getResultStatus();

                // TextUtils.equals handles null, so a missing status falls through to pay_failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Toasts use the static context from the latest startPay, not one tied to this
                    // manager.
                    Toast.makeText(
                            PaymentManager.context,
                            PaymentManager.context.getString(R.string.pay_success),
                            Toast.LENGTH_SHORT)
                            .show();
                    // Only 9000 reaches the callback, and only when one was set.
                    if (manager.callback != null) {
                        manager.callback.onPaySuccess();
                    }
                } else {
                    // 8000 shows pay_confirm, 6001 shows pay_cancel and 6002 shows
                    // connect_timeout. None of them calls the callback.
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(
                                PaymentManager.context,
                                PaymentManager.context.getString(R.string.pay_confirm),
                                Toast.LENGTH_SHORT)
                                .show();

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(
                                PaymentManager.context,
                                PaymentManager.context.getString(R.string.pay_cancel),
                                Toast.LENGTH_SHORT)
                                .show();

                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        Toast.makeText(
                                PaymentManager.context,
                                PaymentManager.context.getString(R.string.connect_timeout),
                                Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // Any other status, null included, gives pay_failure.
                        Toast.makeText(
                                PaymentManager.context,
                                PaymentManager.context.getString(R.string.pay_failure),
                                Toast.LENGTH_SHORT)
                                .show();

                    }
                }
                break;
        }
    }
}
