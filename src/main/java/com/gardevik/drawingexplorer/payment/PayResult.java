package com.gardevik.drawingexplorer.payment;

import android.text.TextUtils;

/**
 * The result string of an Alipay payment, "resultStatus={..};memo={..};result={..}". parse() reads
 * its status; without one the status stays null.
 */
public class PayResult {
    private final String rawResult;
    private String resultStatus;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (TextUtils.isEmpty(rawResult))
            return;
        String prefix = "resultStatus={";
        for (String part : rawResult.split(";")) {
            if (part.startsWith(prefix) && part.endsWith("}"))
                resultStatus = part.substring(prefix.length(), part.length() - 1);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
