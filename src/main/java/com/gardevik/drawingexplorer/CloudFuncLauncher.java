/*
 * Entry points for a permission-gated cloud function. A logged-in user starts the permission check
 * with a fresh result buffer and a callback that reacts to the returned code. Otherwise a
 * login-required dialog is shown, and its button opens the VIP information screen.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

public class CloudFuncLauncher {
	public static void launchFuncWithContext(int funcId, Context context, SyncCallback callback) {
		if(GApplication.getInstance().isLoggedIn) {
			StringBuffer buffer = new StringBuffer();
			GFuncDelegate.checkFuncPermission(funcId, buffer, new FuncResultCallback(context, buffer, callback));
		} else {
			AppUtils.showMessageDialog(context, R.string.vipNeedLogin, new ContextVipClickListener(context));
		}
	}
	/**
	 * Same flow as launchFuncWithContext, but its callback casts the view's context to
	 * MainActivity, so the view must live in one.
	 */
	public static void launchFuncWithView(int funcId, DrawingView view, SyncCallback callback) {
		if(GApplication.getInstance().isLoggedIn) {
			Context context = view.getContext();
			StringBuffer buffer = new StringBuffer();
			GFuncDelegate.checkFuncPermission(funcId, buffer, new MainFuncResultCallback(context, view, buffer, callback));
		} else {
			AppUtils.showMessageDialog(view.getContext(), R.string.vipNeedLogin, new ViewVipClickListener(view));
		}
	}
}
