/*
 * Turns a permission-check code into UI. Code 0 shows an invalid-parameter dialog, 1 logs out and
 * asks the user to log in again, and 2 asks the user to buy VIP. Code 3 parses the shared buffer,
 * transforms the number and passes it to the wrapped callback.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

final class FuncResultCallback implements SyncCallback {
	final Context context;
	final StringBuffer resultBuffer;
	final SyncCallback callback;
	FuncResultCallback(Context ctx, StringBuffer buffer, SyncCallback syncCallback) {
		context = ctx;
		resultBuffer = buffer;
		callback = syncCallback;
	}
	@Override
	public void onSuccess(Object ob) {
		String result = (String) ob;
		handleCode(result);
	}
	public void handleCode(String code) {
		int text = 0;
		// A non-numeric code throws NumberFormatException, and codes outside 0 to 3 do nothing.
		switch (Integer.parseInt(code)) {
		case 0:
			AppUtils.showMessageDialog(context, R.string.funcParamInvalid, null);
			break;
		case 1:
			text = R.string.reLogin;
			GApplication.getInstance().logout();
		// Case 1 falls through to here with text already set, so code 1 shows the re-login message
		// and only code 2 gets the purchase message.
		case 2:
			if (0 == text)
				text = R.string.vipNeedPurchase;
			AppUtils.showMessageDialog(context, text, new FuncVipClickListener(this));
			break;
		case 3:
			int count = Integer.parseInt(resultBuffer.toString());
			count = GFuncDelegate.getCode(count);
			callback.onSuccess(count);
			break;
		}
	}
	@Override
	public void onFailure(String errorCode, String errorMessage) {
		// Shows the network error unless the context is a MainActivity whose permission tip is
		// off.
		if (!(context instanceof MainActivity) || ((MainActivity) context).getPermissionTip())
		AppUtils.showMessageDialog(context, R.string.network_error, null);
	}
}
