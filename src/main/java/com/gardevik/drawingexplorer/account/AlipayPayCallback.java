/*
 * Handles the server reply to an Alipay order request from the upgrade screen. It always closes
 * the loading dialog first, then branches on the reply's integer "code". Code 1 hands the
 * "payInfo" string to a new PaymentManager and registers an AlipayPayFinishListener that reaches
 * back into this callback's activity. Codes 2 and 3 show the server message as an alert or a
 * toast, and any other code shows the time-out text.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.network.RequestListener;
import com.gardevik.drawingexplorer.payment.PaymentManager;

import org.json.JSONException;
import org.json.JSONObject;

class AlipayPayCallback implements RequestListener {
    /**
     * AlipayPayFinishListener reads this field through its owner reference to close the screen
     * after payment.
     */
    final UpgradeSuperProjectActivity activity;
    /**
     * May be null, which is why both callbacks check it before dismissing.
     */
    final LoadingDialog loadingDialog;

    AlipayPayCallback(UpgradeSuperProjectActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(JSONObject response, String result) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // getInt and getString throw JSONException when a key is missing or of the wrong type; the
        // catch only prints the trace, so the user sees no message in that case.
        try {
            int ret = response.getInt("code");
            switch (ret) {
                case 1: {
                    PaymentManager paymentManager = new PaymentManager();
                    paymentManager.startPay(response.getString("payInfo"), activity);
                    // The finish listener keeps a reference to this callback, so the activity
                    // stays reachable until the payment result arrives.
                    paymentManager.setCallback(new AlipayPayFinishListener(this));
                }
                break;
                case 2: {
                    String message = response.getString("message");
                    activity.showAlert(message);
                }
                break;
                case 3: {
                    String message = response.getString("message");
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                break;
                default: {
                    Toast.makeText(activity, activity.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
