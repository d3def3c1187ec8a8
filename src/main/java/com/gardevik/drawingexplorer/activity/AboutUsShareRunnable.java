/*
 * Runnable that shares a bundle to Qzone through the activity's tencent instance and reports the
 * outcome through ShareUiListener.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

class AboutUsShareRunnable implements Runnable {
	final Bundle shareBundle;
	final Activity shareActivity;
	final AboutUsActivity activity;

	AboutUsShareRunnable(AboutUsActivity activity, Activity shareActivity,
			final Bundle shareBundle) {
		this.activity = activity;
		this.shareActivity = shareActivity;
		this.shareBundle = shareBundle;
	}

	@Override
	public void run() {
		// Looper.prepare throws if the thread already has a Looper, so this must run on a plain
		// worker thread. loop() then blocks this thread and serves its messages until that looper
		// quits.
		Looper.prepare();
		activity.tencent.shareToQzone(shareActivity, shareBundle, new ShareUiListener(this));
		Looper.loop();
	}
}
