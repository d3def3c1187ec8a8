/*
 * Handles the video screen's controls. back steps through webView history and finishes the
 * activity once there is none, while video_landport forces portrait orientation.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.gardevik.drawingexplorer.R;

class YoukuControlClickListener implements View.OnClickListener {
	final YoukuChromeClientActivity activity;

	YoukuControlClickListener(YoukuChromeClientActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			} else {
				activity.finish();
			}
			break;
		case R.id.video_landport:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
	}
}
