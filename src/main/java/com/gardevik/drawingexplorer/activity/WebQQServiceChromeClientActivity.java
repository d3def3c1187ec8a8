/*
 * Web screen that loads the customer-service link from the "customerServiceLink" extra into a
 * WebView. The WebView has JavaScript, wide viewport, overview mode and built-in zoom enabled, and
 * WebQQViewClient handles its page navigation. The back button uses WebQQCloseListener.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class WebQQServiceChromeClientActivity extends Activity {
    final Activity activity = this;
    WebView webView = null;
    boolean loaded = false;
    private TextView titleTextView;

    /**
     * A missing extra leaves the WebView blank instead of calling loadUrl with null.
     */
    private void loadServiceLink(String url) {
        if (url == null)
            return;
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_webview);
        titleTextView = (TextView) findViewById(R.id.titletext);
        ImageButton backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new WebQQCloseListener(this));
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Sets the WebView zoom and touch options; JavaScript is turned on for the loaded page.
        webView.getSettings().setLightTouchEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.setWebViewClient(new WebQQViewClient(this));
        titleTextView.setText(R.string.QQservice);
        //取得QQ链接
        String clink = getIntent().getStringExtra("customerServiceLink");
        loadServiceLink(clink);
    }

    /**
     * Any key press, not only back, finishes the activity before the key reaches the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        finish();
        return super.onKeyDown(keyCode, event);
    }
}
