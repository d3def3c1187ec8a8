/*
 * Sends page-load progress from a WebView to the progressBar field of the CustomWebView passed in,
 * then lets WebChromeClient handle the event as usual.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {

    /**
     * Every progress event reads progressBar, so the CustomWebView must have it set before a page
     * starts loading.
     */
    final CustomWebView webView;

    public ProgressChromeClient(CustomWebView customWebView) {
        webView = customWebView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden; below that it shows the current percentage.
        if (newProgress == 100) {
            webView.progressBar.setVisibility(View.GONE);
        } else {
            webView.progressBar.setVisibility(View.VISIBLE);
            webView.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
