/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk), which no registry serves. There is no
 * Alipay app or cashier here: every payment ends as cancelled by the user (status 6001), and
 * nothing is paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers in the SDK's result form: resultStatus, memo and result, each in braces. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={cancelled};result={}";
    }
}
