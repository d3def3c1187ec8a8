/*
 * Handles the server reply that prepares a WeChat payment for the expand screen. The loading
 * dialog is dismissed first on both failure and success. On code 1 the payInfo JSON text is parsed
 * into a PayReq and sent through the activity's wxApi. Codes 2 to 4 show the server message, and
 * anything else, including a JSON parse error, shows the server error text.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.network.RequestListener;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

class WeixinPayCallback implements RequestListener {

	final ExpandSuperProjectActivity activity;
	final LoadingDialog progressDialog;

	WeixinPayCallback(ExpandSuperProjectActivity activity,
			LoadingDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onFailure() {
		// progressDialog may be null, so both callbacks check it before dismissing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Toast.makeText(activity, activity.getString(R.string.time_out),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject data, String rawText) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		try {
			int code = data.getInt("code");
			if (code == 1) {
				PayReq req = new PayReq();

				String payInfo = data.getString("payInfo");
				// payInfo arrives as text holding JSON, so it is parsed again. All seven keys are
				// required, and a missing one throws JSONException, so no request is sent and the
				// server error toast appears instead.
				JSONObject mJsonObject = new JSONObject(payInfo);
				req.appId = mJsonObject.getString("appid");
				req.partnerId = mJsonObject.getString("partnerid");
				req.prepayId = mJsonObject.getString("prepayid");
				req.packageValue = mJsonObject.getString("package");
				req.nonceStr = mJsonObject.getString("noncestr");
				req.timeStamp = mJsonObject.getString("timestamp");
				req.sign = mJsonObject.getString("sign");
				activity.wxApi.sendReq(req);
			} else if (code == 2) {
				String message = data.getString("message");
				activity.showMessage(message);
			} else if (code == 3) {
				String message = data.getString("message");
				Toast.makeText(activity, message, Toast.LENGTH_LONG)
						.show();
			} else if (code == 4) {
				String message = data.getString("message");
				Toast.makeText(activity, message, Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(activity, activity.getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, activity.getString(R.string.server_error),
					Toast.LENGTH_SHORT).show();
		}
	}
}
