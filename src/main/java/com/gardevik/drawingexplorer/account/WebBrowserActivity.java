/*
 * Shows a web page inside an activity. The caller passes "web_title" and "web_url" as intent
 * extras, onCreate binds the views and reads them, and setupWebView configures the WebView and
 * then loads the URL. The title-bar back view finishes the activity.
 */
package com.gardevik.drawingexplorer.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.widget.CustomWebView;

public class WebBrowserActivity extends Activity implements View.OnClickListener {

    private View backButton;
    private TextView titleView;
    private CustomWebView webView;

    private String title;
    private String url;

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode makes the page fit the screen width when it
        // first loads.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript stays on for the loaded page, which is why the lint warning is suppressed on
        // this method.
        settings.setJavaScriptEnabled(true);// 使用js
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSaveFormData(true);
        // 设置WebView缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        settings.setAppCacheEnabled(true);// 开启application Cache功能
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDatabaseEnabled(true);
        String cacheDir = this.getDir("netCache", Context.MODE_PRIVATE)
                .getAbsolutePath();
        settings.setAppCachePath(cacheDir); // 设置Application Caches缓存目录
        String appCachePath = this.getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        // Without a "web_title" extra, the title view keeps the text from its layout.
        if (title != null) {
            titleView.setText(title);
        }

        // Download links go to DownloadStartListener instead of being loaded in the view.
        webView.setDownloadListener(new DownloadStartListener(this));
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.web_browser_titlebar_back_view:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_browser);

        backButton = findViewById(R.id.web_browser_titlebar_back_view);
        titleView = (TextView) findViewById(R.id.web_browser_title);
        webView = (CustomWebView) findViewById(R.id.web_browser_webview);

        backButton.setOnClickListener(this);

        title = getIntent().getStringExtra("web_title");
        url = getIntent().getStringExtra("web_url");
        // Views and extras must be set first, because setupWebView uses titleView, webView, title
        // and url.
        setupWebView();
    }
}
