/*
 * Request listener that turns a server reply's integer "code" into UI for a PersonalCenterView: a
 * time-out toast, a login-error dialog, a VIP dialog, or a customer service web page. Network
 * failure and malformed JSON end in the same time-out toast.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Intent;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class PersonalCenterRequestCallback implements RequestListener {
	final PersonalCenterView view;

	PersonalCenterRequestCallback(PersonalCenterView view) {
		this.view = view;
	}

	@Override
	public void onFailure() {
		Toast.makeText(view.context, R.string.time_out, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(JSONObject sessionId, String id) {
		try {
			// getInt throws JSONException when "code" is absent or not numeric, which lands in the
			// catch below. Codes outside 0 to 3 fall through the switch and show nothing.
			int code = sessionId.getInt("code");
			AlertMessageDialog dialog;
			switch (code) {
			case 0:
				Toast.makeText(view.context, R.string.time_out, Toast.LENGTH_LONG).show();
				break;
			case 1:
				AlertMessageDialog.newInstanceWithCallback(view.context, null,
						view.context.getString(R.string.login_check_error),
						new PersonalCenterLoginRetryCallback(this)).show();
				break;
			case 2:
				dialog = AlertMessageDialog.newInstanceWithCallback(view.context,
						null, view.context.getString(R.string.vip_verification),
						new PersonalCenterVipCallback(this));
				dialog.show();
				break;
			case 3:
				// Code 3 needs a "customerServiceLink" string. Without it, the catch shows the
				// time-out toast instead of opening WebQQServiceChromeClientActivity.
				String customerServiceLink = sessionId
						.getString("customerServiceLink");
				Intent intent = new Intent(view.context,
						WebQQServiceChromeClientActivity.class);
				intent.putExtra("customerServiceLink", customerServiceLink);
				view.context.startActivity(intent);
				
				break;

			}
		} catch (JSONException e) {
			Toast.makeText(view.context, R.string.time_out, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
}
