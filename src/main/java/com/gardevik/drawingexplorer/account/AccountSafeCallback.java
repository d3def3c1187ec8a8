/*
 * Shows the result of an account-safety request from AccountSafeActivity1 as a dialog. A failed
 * request, or a reply whose JSON lacks "code" or "message", shows the time-out text. Otherwise the
 * reply's "code" picks the dialog: 1 logs the user out first, 1 and 2 each attach their own
 * confirm listener, and any other code just shows the server's message.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

// AccountSafeActivity1 中请求结果的回调
class AccountSafeCallback implements RequestListener {
	final AccountSafeActivity1 activity;

	AccountSafeCallback(AccountSafeActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		AlertMessageDialog.newInstance(activity,
				null, activity.getString(R.string.time_out)).show();
	}

	@Override
	public void onSuccess(JSONObject json, String codeFlag) {
		try {
			// getInt and getString throw JSONException when a key is missing, so a reply without
			// "code" or "message" goes to the catch block.
			int code = json.getInt("code");
			String message = json.getString("message");
			if(code == 1){
				// Logout runs before the dialog is shown, so the session is already cleared
				// whether or not the user confirms.
				GApplication.getInstance().logout();
				AlertMessageDialog
						.newInstanceWithCallback(activity, null,
								message, new OpenAboutUsListener(
										AccountSafeCallback.this)).show();
			}else if(code == 2){
				AlertMessageDialog
						.newInstanceWithCallback(activity, null,
								message, new LoginNavListener(
										AccountSafeCallback.this)).show();
			}else{
				// Any code other than 1 or 2, such as 0 or 3, only shows the message text with no
				// callback.
				AlertMessageDialog
						.newInstance(activity, null, message).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply shows the same time-out text as a network failure.
			AlertMessageDialog.newInstance(
					activity, null, activity.getString(R.string.time_out)).show();
		}
	}
}
