/*
 * MainActivity-bound handling of the permission result. Nothing is shown unless the activity's
 * permission tip is on. Code 1, the re-login case, is handled differently while a cloud drawing is
 * open.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

final class MainFuncResultCallback implements SyncCallback {
	final Context context;
	final DrawingView view;
	final StringBuffer resultBuffer;
	final SyncCallback callback;
	MainFuncResultCallback(Context ctx, DrawingView drView, StringBuffer buffer, SyncCallback cb) {
		context = ctx;
		view = drView;
		resultBuffer = buffer;
		callback = cb;
	}
	@Override
	public void onSuccess(Object result) {
		String code = (String) result;
		handleCode(code);
	}
	public void handleCode(String code) {
		// The context must be a MainActivity, otherwise this cast throws ClassCastException.
		if (((MainActivity) context).getPermissionTip()) {
			boolean hasCloudView = ((MainActivity) context).hasCloudView();
			int text = 0;
			switch (Integer.parseInt(code)) {
			case 0:
				AppUtils.showMessageDialog(context, R.string.funcParamInvalid, null);
				break;
			case 1:
				// Logs out only when the scene is not in cloud mode and no cloud view exists.
				// Otherwise it refreshes the cloud views, asks the user to close the drawing
				// before logging in, and returns before reaching case 2.
				if (!(((DrawingScene) view.getScene()).isCloudMode()) && !hasCloudView) {
					text = R.string.reLogin;
					GApplication.getInstance().logout();
				} else {
					((MainActivity) context).refreshCloudViews();
					AppUtils.showMessageDialog(context, R.string.doLoginAfterCloseDrawing, null);
					return;
				}
			// Case 1 falls through to here with text set to the re-login message, so 0 == text
			// holds only for code 2.
			case 2:
				if (0 == text)
					text = R.string.vipNeedPurchase;
				AppUtils.showMessageDialog(context, text, new VipPurchaseClickListener(this));
				break;
			case 3:
				int count = Integer.parseInt(resultBuffer.toString());
				count = GFuncDelegate.getCode(count);
				callback.onSuccess(count);
				break;
			}
		}
	}
	@Override
	public void onFailure(String errorCode, String errorMessage) {
		if (((MainActivity) context).getPermissionTip()) {
			AppUtils.showMessageDialog(context, R.string.network_has_problem, null);
		}
	}
}
