/*
 * Handles the reply to a WeChat renewal order request. After dismissing the loading dialog, code 1
 * parses the nested "payInfo" JSON into a PayReq and sends it through the activity's wxApi. Code 2
 * shows the activity's alert, codes 3 and 4 toast the server message, and any other code or a
 * parse error toasts the server-error text. The payment outcome itself does not come back through
 * this class.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.network.RequestListener;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

// 使用微信支付回调接口
class RenewWechatPayCallback implements RequestListener {
	final RenewSuperProjectActivity activity;
	final LoadingDialog progressDialog;

	RenewWechatPayCallback(RenewSuperProjectActivity activity, LoadingDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onFailure() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Toast.makeText(activity, activity.getString(R.string.time_out), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSuccess(JSONObject json, String requestTag) {
		// The dialog is closed before parsing, so it never stays up after a reply.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		try {
			int code = json.getInt("code");
			if (code == 1) {// 拉起微信支付
				PayReq req = new PayReq();
				String info = json.getString("payInfo");
				// payInfo arrives as a JSON string and is parsed a second time here.
				JSONObject infoJson = new JSONObject(info);
				// Keys are the lower-case names from the reply, each copied into the matching
				// PayReq field; a missing key throws and goes to the catch.
				req.appId = infoJson.getString("appid");
				req.partnerId = infoJson.getString("partnerid");
				req.prepayId = infoJson.getString("prepayid");
				req.packageValue = infoJson.getString("package");
				req.nonceStr = infoJson.getString("noncestr");
				req.timeStamp = infoJson.getString("timestamp");
				req.sign = infoJson.getString("sign");
				// wxApi must be created and registered by the activity before this reply arrives.
				activity.wxApi.sendReq(req);
			} else if (code == 2) {// 登录状态过期，跳登录页
				String message = json.getString("message");
				// Code 2 means the login has expired.
				activity.showAlert(message);
			} else if (code == 3) {
				String message = json.getString("message");
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			} else if (code == 4) {
				String message = json.getString("message");
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			} else {// 其他错误
				Toast.makeText(activity, activity.getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed payInfo shows the same text as an unknown code.
			Toast.makeText(activity, activity.getString(R.string.server_error),
					Toast.LENGTH_SHORT).show();
		}
	}
}
