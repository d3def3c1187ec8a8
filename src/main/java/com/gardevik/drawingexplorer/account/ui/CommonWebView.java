/*
 * Inflates a layout that holds a WebView and a cover view, and wraps the WebView for loading
 * pages, going back and teardown. All three constructors lead to initViews, which inflates into
 * this LinearLayout, wires the cover's click to RetryClickListener and configures the WebView with
 * a CommonWebViewClient. setWebVisible shows either the page or the cover. destroyWebView releases
 * the WebView and nulls the field, so loadUrl, canGoBack and goBack must not be called afterwards.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.R;

/**
 * Organize webview and some other control view.
 *
 */
public class CommonWebView extends LinearLayout {
    WebView webView = null;
    private Context context;
    private View networkInvalidCover;

    boolean enabled = true;

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because attachToRoot is true, the layout's views become children of this view, and the
        // returned view is this layout itself.
        final View view = inflater.inflate(R.layout.common_webview, this, true);
        webView = (WebView) view.findViewById(R.id.webview);
        networkInvalidCover = findViewById(R.id.network_invalid_cover);
        networkInvalidCover.setOnClickListener(new RetryClickListener(this));
        configureWebView();
    }

    private void configureWebView() {
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new CommonWebViewClient(this));
        // JavaScript is enabled for every page this view loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);

        webView.setHorizontalScrollBarEnabled(false);//禁止显示水平滚动条
        webView.setVerticalScrollBarEnabled(false);//禁止显示垂直滚动条
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);//禁止网页到网页顶部时的反弹效果
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); // 去掉滚动条
        webView.requestFocus(); //触摸焦点起作用

        // setMixedContentMode exists only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP content.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Every load fetches from the network instead of reusing cached responses.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Only swaps the two views' visibility. The parameter shadows the enabled field, which stays
     * unchanged.
     */
    public void setWebVisible(boolean enabled) {
        if (!enabled) {
            webView.setVisibility(View.GONE);
            networkInvalidCover.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            networkInvalidCover.setVisibility(View.GONE);
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack(){
        webView.goBack();
    }

    /**
     * Returns null after destroyWebView.
     */
    public WebView getWebView(){
        return this.webView;
    }

    /**
     * The null check makes a second call a no-op.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
