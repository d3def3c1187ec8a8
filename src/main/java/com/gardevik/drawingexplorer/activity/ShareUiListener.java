/*
 * Tencent SDK share listener for AboutUsShareRunnable that maps each outcome (cancel, complete or
 * error) to a long toast on the task's AboutUsActivity. The response object and error detail are
 * not read.
 */
package com.gardevik.drawingexplorer.activity;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class ShareUiListener implements IUiListener {

	final AboutUsShareRunnable task;

	ShareUiListener(AboutUsShareRunnable task) {
		this.task = task;
	}

	@Override
	public void onCancel() {
		Toast.makeText(task.activity, R.string.share_cancel, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onComplete(Object response) {
		Toast.makeText(task.activity, R.string.share_success, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onError(UiError error) {
		Toast.makeText(task.activity, R.string.share_error, Toast.LENGTH_LONG).show();
	}

}
