/*
 * Handles the server's reply to a super project payment order on the PaymentManager path. The
 * loading dialog is dismissed first. Code 1 starts payment with payInfo and registers a
 * SuperProjectPayFinishListener, which closes the activity on success. Codes 2 and 3 show the
 * server message as a prompt or a toast. Any other code, or a failed request, shows the time-out
 * toast.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.network.RequestListener;
import com.gardevik.drawingexplorer.payment.PaymentManager;

import org.json.JSONException;
import org.json.JSONObject;

class SuperProjectAlipayCallback implements RequestListener {
    final AddSuperProjectActivity activity;
    final LoadingDialog dialog;

    SuperProjectAlipayCallback(AddSuperProjectActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String response) {
        // The dialog is dismissed before parsing, so it closes even when the JSON is malformed.
        if (dialog != null) {
            dialog.dismiss();
        }
        try {
            int code = jsonObject.getInt("code");
            if (code == 1) {
                PaymentManager paymentManager = new PaymentManager();
                String payInfo = jsonObject.getString("payInfo");
                paymentManager.startPay(payInfo, activity);
                paymentManager.setCallback(new SuperProjectPayFinishListener(this));
            } else if (code == 2) {
                String message = jsonObject.getString("message");
                activity.showPrompt(message);
            } else if (code == 3) {
                String message = jsonObject.getString("message");
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
