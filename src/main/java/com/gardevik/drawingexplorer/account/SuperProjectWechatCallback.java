/*
 * Handles the super project order reply on the WeChat path. On code 1 the payInfo string is parsed
 * into a WeChat SDK PayReq and sent through the activity's wxApi. Codes 2 to 4 show the server
 * message. Any other code, or a parse error, shows the server-error toast, and a failed request
 * shows the time-out toast. The class only sends the request and handles no payment result itself.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.network.RequestListener;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

class SuperProjectWechatCallback implements RequestListener {
    final AddSuperProjectActivity activity;
    final LoadingDialog dialog;

    SuperProjectWechatCallback(AddSuperProjectActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String response) {
        if (dialog != null) {
            dialog.dismiss();
        }
        JSONObject json;
        try {
            int code = jsonObject.getInt("code");
            if (code == 1) {
                PayReq pReq = new PayReq();
                String payInfo = jsonObject.getString("payInfo");
                // payInfo holds JSON text nested inside the response, so it is parsed again. All
                // seven keys read below must be present, or JSONException stops the method before
                // sendReq.
                json = new JSONObject(payInfo);
                pReq.appId = json.getString("appid");
                pReq.partnerId = json.getString("partnerid");
                pReq.prepayId = json.getString("prepayid");
                // The JSON key package maps to the SDK's packageValue field.
                pReq.packageValue = json.getString("package");
                pReq.nonceStr = json.getString("noncestr");
                pReq.timeStamp = json.getString("timestamp");
                pReq.sign = json.getString("sign");
                activity.wxApi.sendReq(pReq);
            } else if (code == 2) {
                String message = jsonObject.getString("message");
                activity.showPrompt(message);
            } else if (code == 3) {
                String message = jsonObject.getString("message");
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } else if (code == 4) {
                String message = jsonObject.getString("message");
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Parse errors are logged and also reported with the server-error toast, so the user
            // gets feedback after the dialog closes.
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure() {
        if (dialog != null) {
            dialog.dismiss();
        }
        Toast.makeText(activity, activity.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
    }
}
