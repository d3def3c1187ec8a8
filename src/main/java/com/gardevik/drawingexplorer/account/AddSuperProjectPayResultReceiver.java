/*
 * Turns a local pay-result broadcast into feedback on the add-project screen. The result code is
 * read from the "data" extra. "0" shows a success toast, returns RESULT_OK and closes the
 * activity. "-1" and "-2" show failure and cancel toasts and leave the screen open. Any other
 * code, or any other action, is ignored.
 */
package com.gardevik.drawingexplorer.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class AddSuperProjectPayResultReceiver extends BroadcastReceiver {

	/**
	 * Supplies the toast strings and is the activity closed on success.
	 */
	final AddSuperProjectActivity activity;

	AddSuperProjectPayResultReceiver(AddSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		if (intent.getAction().equals("local.broadcast.action")) {
			Bundle extras = intent.getExtras();
			
			String payResult = extras
					.getString("data");
			if (payResult != null) {
				if (payResult.equals("0")) {
					Toast.makeText(context, activity.getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
					// The result is set before finish() so that the caller receives RESULT_OK.
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else if (payResult.equals("-1")) {
					Toast.makeText(context, activity.getString(R.string.pay_failure), Toast.LENGTH_SHORT).show();
				} else if (payResult.equals("-2")) {
					Toast.makeText(context, activity.getString(R.string.pay_cancel), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
