/*
 * WebChromeClient for YoukuChromeClientActivity's full-screen video. Showing a custom view turns
 * the screen landscape, hides webView and moves the player into videoContainer; hiding reverses
 * those steps. It shares customView and customViewCallback with the activity, and also drives
 * progressBar.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.gardevik.drawingexplorer.R;

public class YoukuChromeClient extends WebChromeClient {
	private Bitmap defaultPoster;
	final YoukuChromeClientActivity activity;

	public YoukuChromeClient(YoukuChromeClientActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		/**
		 * 横屏播放
		 */
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		activity.webView.setVisibility(View.GONE);
		// If a custom view is already showing, the new one is rejected at once through its
		// callback and the existing view stays.
		if (activity.customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		activity.videoContainer.addView(view);
		activity.customView = view;
		activity.customViewCallback = callback;
		activity.videoContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHideCustomView() {
		// Nothing to undo when no custom view is showing; otherwise the callback stored on show is
		// told the view is gone.
		if (activity.customView == null) {
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			activity.customView.setVisibility(View.GONE);
			activity.videoContainer.removeView(activity.customView);
			activity.customView = null;
			activity.videoContainer.setVisibility(View.GONE);
			activity.customViewCallback.onCustomViewHidden();
			// Show the content view.
			activity.webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		// The poster bitmap is decoded on the first request and reused afterwards.
		if (defaultPoster == null) {
			defaultPoster = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.button_play);
		}
		return defaultPoster;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		}
	}

}
