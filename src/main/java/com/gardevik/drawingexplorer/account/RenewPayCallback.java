/*
 * Handles the reply to a renewal payment-order request. The loading dialog is dismissed first;
 * code 1 hands the returned "payInfo" to PaymentManager and registers PayFinishListener, which
 * returns RESULT_OK and closes the activity. Code 2 shows the activity's alert, code 3 toasts the
 * server message, and other codes toast the time-out text.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.network.RequestListener;
import com.gardevik.drawingexplorer.payment.PaymentManager;

import org.json.JSONException;
import org.json.JSONObject;

// 支付请求的回调接口
class RenewPayCallback implements RequestListener {
	final RenewSuperProjectActivity activity;
	final LoadingDialog progressDialog;

	RenewPayCallback(RenewSuperProjectActivity activity, LoadingDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onFailure() {
		Toast.makeText(activity, activity.getString(R.string.time_out), Toast.LENGTH_SHORT)
				.show();
		// The dialog is optional; a null one is skipped.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(JSONObject json, String codeFlag) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		try {
			int code = json.getInt("code");
			if (code == 1) {// 拉起支付
				PaymentManager pay = new PaymentManager();
				String payInfo = json.getString("payInfo");
				// The listener is attached after startPay returns, so a success reported inside
				// startPay itself would not reach it.
				pay.startPay(payInfo, activity);
				pay.setCallback(new PayFinishListener(RenewPayCallback.this));
			} else if (code == 2) {// 登录状态过期，跳登录页
				String message = json.getString("message");
				activity.showAlert(message);
			} else if (code == 3) {
				String message = json.getString("message");
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			} else {
				// Unknown codes reuse the time-out text rather than a server message.
				Toast.makeText(activity, activity.getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A malformed reply is only logged; the dialog is already closed, so the user sees no
			// message.
			e.printStackTrace();
		}
	}
}
