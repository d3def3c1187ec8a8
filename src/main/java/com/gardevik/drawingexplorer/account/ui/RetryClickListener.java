/*
 * Retry handler that sets the CommonWebView's enabled flag and reloads its inner web view when one
 * exists.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final CommonWebView webView;
	
	RetryClickListener(CommonWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onClick(View v) {
		this.webView.enabled = true;
		if (this.webView.webView != null)
			this.webView.webView.reload();
	}
}
