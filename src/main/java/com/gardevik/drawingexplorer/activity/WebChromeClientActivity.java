package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.gardevik.drawingexplorer.R;

/**
 * The help page of the guide screen, in a WebView whose load progress fills the bar and whose
 * JavaScript alerts show as native dialogs (WebChromeAlertClient).
 */
public class WebChromeClientActivity extends Activity {
    /** The help page the guide screen's help entry opens, the same one the personal center shows. */
    static final String HELP_URL = "file:///android_asset/help_files/cadreaderhelp.html";

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_chrome);
        findViewById(R.id.back).setOnClickListener(new WebChromeCloseListener(this));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // WebChromeAlertClient reports progress times 100, so a full page is 10000.
        progressBar.setMax(10000);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeAlertClient(this));
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HELP_URL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history before it closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
