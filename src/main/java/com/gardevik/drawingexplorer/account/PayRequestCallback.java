/*
 * Handles the server reply to a WeChat Pay order request from the upgrade screen. It closes the
 * loading dialog first. On code 1 it parses the nested "payInfo" JSON into a PayReq and sends it
 * through the activity's WeChat API object. Codes 2 to 4 show the server message, and unknown
 * codes or unparseable replies show the server-error text.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.network.RequestListener;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值请求回调函数
 */
class PayRequestCallback implements RequestListener {
    final UpgradeSuperProjectActivity activity;
    /**
     * May be null; both callbacks check it before dismissing.
     */
    final LoadingDialog loadingDialog;

    PayRequestCallback(UpgradeSuperProjectActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onFailure() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        Toast.makeText(activity, activity.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JSONObject response, String result) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        try {
            int ret = response.getInt("code");
            switch (ret) {
                case 1: {
                    // 调转微信支付
                    PayReq request = new PayReq();
                    // "payInfo" is a JSON document stored as a string, so it is parsed a second
                    // time.
                    String payInfo = response.getString("payInfo");
                    JSONObject payJson = new JSONObject(payInfo);
                    // The keys are all lowercase; any missing key throws JSONException, so no
                    // request is sent and the server-error toast is shown.
                    request.appId = payJson.getString("appid");
                    request.partnerId = payJson.getString("partnerid");
                    request.prepayId = payJson.getString("prepayid");
                    request.packageValue = payJson.getString("package");
                    request.nonceStr = payJson.getString("noncestr");
                    request.timeStamp = payJson.getString("timestamp");
                    request.sign = payJson.getString("sign");
                    // This only hands the request to the WeChat app; the payment result arrives
                    // elsewhere.
                    activity.wxApi.sendReq(request);
                }
                break;
                case 2: {
                    String message = response.getString("message");
                    // Code 2 uses the activity's alert dialog, while codes 3 and 4 use a long
                    // toast.
                    activity.showAlert(message);
                }
                break;
                case 3: {
                    String message = response.getString("message");
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                break;
                case 4: {
                    String message = response.getString("message");
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                break;
                default: {
                    Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the other reply handlers, a parse failure here also tells the user something
            // went wrong.
            Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }
}
