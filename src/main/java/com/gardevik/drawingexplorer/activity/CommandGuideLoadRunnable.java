/*
 * Runnable that loads the stored url into the activity's webView. Post it to the thread that owns
 * that WebView.
 */
package com.gardevik.drawingexplorer.activity;

class CommandGuideLoadRunnable implements Runnable {

	final CommandGuideActivity activity;
	final String url;

	CommandGuideLoadRunnable(CommandGuideActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		activity.webView.loadUrl(url);
	}
}
