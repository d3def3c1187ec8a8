/*
 * Handles the VIP order reply on the WeChat path. After the dialog is dismissed, code 1 builds a
 * WeChat SDK PayReq from nested JSON and sends it through the activity's wxApi. Other codes and
 * parse errors show the server-error toast, and a failed request shows the time-out toast.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.network.RequestListener;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

class VipWechatPayCallback implements RequestListener {
    final VipinformationActivity activity;
    final LoadingDialog dialog;

    VipWechatPayCallback(VipinformationActivity activity, LoadingDialog dialog) {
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
                // The parameters sit under the key PayReq, not payInfo. The value is JSON text
                // parsed into its own object, and all seven keys must exist before sendReq is
                // reached.
                json = new JSONObject(jsonObject.getString("PayReq"));
                pReq.appId = json.getString("appid");
                pReq.partnerId = json.getString("partnerid");
                pReq.prepayId = json.getString("prepayid");
                pReq.packageValue = json.getString("package");
                pReq.nonceStr = json.getString("noncestr");
                pReq.timeStamp = json.getString("timestamp");
                pReq.sign = json.getString("sign");
                activity.wxApi.sendReq(pReq);
            } else {
                Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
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
