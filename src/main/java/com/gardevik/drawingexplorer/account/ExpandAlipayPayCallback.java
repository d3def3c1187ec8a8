/*
 * Handles the server's answer to an expand-project pay request. Both the success and failure paths
 * close the loading dialog first. A "code" of 1 hands "payInfo" to a new PaymentManager. Code 2
 * passes "message" to the activity's showMessage, code 3 toasts it, and any other code toasts the
 * time-out text.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.network.RequestListener;
import com.gardevik.drawingexplorer.payment.PaymentManager;

import org.json.JSONException;
import org.json.JSONObject;

class ExpandAlipayPayCallback implements RequestListener {

	final ExpandSuperProjectActivity activity;
	final LoadingDialog progressDialog;

	ExpandAlipayPayCallback(ExpandSuperProjectActivity activity2,
			LoadingDialog progressDialog2) {
		this.activity = activity2;
		this.progressDialog = progressDialog2;
	}

	@Override
	public void onFailure() {
		Toast.makeText(
				activity,
				activity.getString(R.string.time_out)
				,
				Toast.LENGTH_SHORT).show();
		// The dialog may be null, so it is dismissed only when present.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(JSONObject data, String rawText) {
		// The dialog is dismissed before parsing, so it also closes when the JSON below throws.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		try {
			int code = data.getInt("code");
			if (code == 1) {
				PaymentManager payment = new PaymentManager();
				// The activity is passed along with the pay info, and the returned
				// PaymentManager's result goes to a PaySuccessListener that wraps this callback.
				payment.startPay(data.getString("payInfo"), activity);
				
				payment.setCallback(new PaySuccessListener(this));
			} else if (code == 2) {
				String message = data.getString("message");
				activity.showMessage(message);
			} else if (code == 3) {
				String message = data.getString("message");
				Toast.makeText(activity, message,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, activity.getString(R.string.time_out)
						,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A missing "code", "payInfo" or "message" key lands here and is only logged. The user
			// sees no toast.
			e.printStackTrace();
		}
	}
}
