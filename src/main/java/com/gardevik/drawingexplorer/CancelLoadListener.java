/*
 * Cancels the drawing load and turns drawing off, then busy-waits until LoadIntentRunnable sets
 * readyToOpen before finishing the activity.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

class CancelLoadListener implements DialogInterface.OnCancelListener {

	final MainActivity activity;

	CancelLoadListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.scene.cancelLoading();
		activity.scene.setDrawEnabled(false);
		// 等待图纸的加载结束
		while (!activity.readyToOpen) {
		}
		// 退出当前图纸的视图
		activity.finish();
	}

}
