/*
 * Listens for the local broadcast that carries a payment outcome and reacts on
 * RenewSuperProjectActivity. The "data" extra decides the outcome: "0" toasts success, returns
 * RESULT_OK and closes the activity; "-1" and "-2" only toast failure or cancel; any other value,
 * or no value, does nothing.
 */
package com.gardevik.drawingexplorer.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

// 接收支付结果广播，显示是支付成功、支付失败、或取消支付
class PayResultReceiver extends BroadcastReceiver {
	final RenewSuperProjectActivity activity;

	PayResultReceiver(RenewSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only broadcasts with the action "local.broadcast.action" are handled, so any other
		// intent this receiver gets is ignored.
		if (intent != null
				&& intent.getAction().equals("local.broadcast.action")) {
			Bundle bundle = intent.getExtras();
			// A missing "data" extra gives null and skips every branch.
			String str = bundle.getString("data");
			if (str != null) {
				if (str.equals("0")) {
					Toast.makeText(context, activity.getString(R.string.pay_success),
							Toast.LENGTH_SHORT).show();
					activity.setResult(Activity.RESULT_OK);
					// Only success closes the screen; after failure or cancel the user stays and
					// can pay again.
					activity.finish();
				} else if (str.equals("-1")) {
					Toast.makeText(context, activity.getString(R.string.pay_failure),
							Toast.LENGTH_SHORT).show();
				} else if (str.equals("-2")) {
					Toast.makeText(context, activity.getString(R.string.pay_cancel),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
