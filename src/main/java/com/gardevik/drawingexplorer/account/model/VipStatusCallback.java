/*
 * Interprets the VIP-status reply for a VipStatusChecker and reports the result to that checker's
 * listener as a code plus a localized message. Server codes pass through unchanged: 1 with an end
 * date, 0, and any other code with a server-error text. A reply missing a key becomes code 2 and a
 * failed request becomes code 4. Each report is skipped when the listener is null at that moment.
 */
package com.gardevik.drawingexplorer.account.model;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class VipStatusCallback implements RequestListener {

    /**
     * The checker whose application supplies the strings and whose listener field is read at the
     * moment each reply arrives.
     */
    final VipStatusChecker checker;

    VipStatusCallback(VipStatusChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onSuccess(JSONObject result, String statusInfo) {
        try {
            int code = result.getInt("code");
            switch (code) {
                case 1:
                    if (checker.listener != null) {
                        // Keeps only the first ten characters of endDate and appends them to the
                        // valid-VIP text.
                        String endDate = (String) result.get("endDate");
                        checker.listener.onResult(code, checker.application.getString(R.string.vip_valid) + endDate.substring(0, 10));
                    }
                    break;
                case 0:
                    if (checker.listener != null) {
                        checker.listener.onResult(code, checker.application.getString(R.string.vip_invalid));
                    }
                    break;
                // Any other server code is forwarded unchanged, together with a generic
                // server-error message.
                default:
                    if (checker.listener != null) {
                        checker.listener.onResult(code, checker.application.getString(R.string.server_error));
                    }
            }
        } catch (JSONException e) {
            // A missing or mistyped key is reported as code 2 with the server-error text.
            if (checker.listener != null) {
                checker.listener.onResult(2, checker.application.getString(R.string.server_error));
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        if (checker.listener != null) {
            // Code 4 means the request failed, not that the server answered.
            checker.listener.onResult(4, checker.application.getString(R.string.connect_timeout));
        }
    }
}
