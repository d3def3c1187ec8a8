/*
 * WebViewClient for the video screen. It keeps every link inside the WebView and ties webView
 * visibility to loading: hidden on a load error, shown again when a page finishes.
 */
package com.gardevik.drawingexplorer.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YoukuWebViewClient extends WebViewClient {
	final YoukuChromeClientActivity activity;

	public YoukuWebViewClient(YoukuChromeClientActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every URL itself instead of passing it to another
		// app.
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.webView.setVisibility(View.GONE);

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.i("onPageFinished", "onPageFinished>>>>>>" + url);
		activity.webView.setVisibility(View.VISIBLE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.i("onPageStarted", "onPage               Started" + url);
		super.onPageStarted(view, url, favicon);
	}

}
