/*
 * Handles the server's reply to a VIP payment order on the PaymentManager path. The dialog is
 * dismissed first. Code 1 starts payment with payInfo and registers a VipPayFinishListener, which
 * refreshes VIP info and coupons on success. Any other code, or a failed request, shows the
 * time-out toast.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.network.RequestListener;
import com.gardevik.drawingexplorer.payment.PaymentManager;

import org.json.JSONException;
import org.json.JSONObject;

class VipAlipayCallback implements RequestListener {
    final VipinformationActivity activity;
    final LoadingDialog dialog;

    VipAlipayCallback(VipinformationActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String responseRaw) {
        if (dialog != null) {
            dialog.dismiss();
        }
        try {
            // Every code other than 1 is reported as a time-out, and no server message is read.
            if (jsonObject.getInt("code") == 1) {
                PaymentManager paymentManager = new PaymentManager();
                String payInfo = jsonObject.getString("payInfo");
                paymentManager.startPay(payInfo, activity);
                paymentManager.setCallback(new VipPayFinishListener(this));
            } else {
                Toast.makeText(activity, activity.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Parse errors are only logged, with no toast.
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
