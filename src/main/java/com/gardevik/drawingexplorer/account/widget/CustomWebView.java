/*
 * Extends WebView with a thin horizontal ProgressBar laid over the page. The bar shows page-load
 * progress and hides when loading finishes. The constructor adds the bar as a child and installs
 * ProgressChromeClient, which drives its visibility and value from onProgressChanged.
 * onScrollChanged moves the bar to the current scroll offset so it stays at the top-left of the
 * visible area rather than scrolling away with the content.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class CustomWebView extends WebView {

    public ProgressBar progressBar;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The AbsoluteLayout.LayoutParams arguments are width, height, x and y, so the bar spans
        // the full width, is 3 pixels tall and starts at the origin; onScrollChanged casts back to
        // this exact params type.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT,
                3, 0, 0));


        // In the layout editor the bar is neither attached nor wired to a chrome client, so the
        // preview shows only the plain WebView.
        if (isInEditMode()) return;

        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient());
    }

    public static ProgressBar getProgressBar(CustomWebView view) {
        return view.progressBar;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Placing the bar at the scroll offsets keeps it pinned on screen, e.g. after scrolling
        // down 500 pixels its y becomes 500.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A value of 100 means loading is done, so the bar is hidden; any other value re-shows
            // it, which also covers a new page load after an earlier one finished.
            if(newProgress == 100) {
                getProgressBar(CustomWebView.this).setVisibility(GONE);
            } else {
                getProgressBar(CustomWebView.this).setVisibility(VISIBLE);
                getProgressBar(CustomWebView.this).setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
