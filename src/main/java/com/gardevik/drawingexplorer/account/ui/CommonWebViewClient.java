package com.gardevik.drawingexplorer.account.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads every link inside the CommonWebView. A load error clears the owner's enabled flag; when
 * the page finishes, the flag decides whether the page or the network-error cover shows, until
 * RetryClickListener sets it again and reloads.
 */
class CommonWebViewClient extends WebViewClient {
    final CommonWebView owner;

    CommonWebViewClient(CommonWebView owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        owner.enabled = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.setWebVisible(owner.enabled);
    }
}
