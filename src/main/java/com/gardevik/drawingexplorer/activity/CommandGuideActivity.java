/*
 * Shows a command guide page in a WebView sized to a centered box with a 4:7 width-to-height
 * ratio. onCreate computes the box from the display size minus 54dp and adds the WebView. Then
 * configureWebView enables JavaScript and schedules loading of the "GuideUrl" extra after 300 ms.
 * The close button ends the screen through its own listener.
 */
package com.gardevik.drawingexplorer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

public class CommandGuideActivity extends Activity {

    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);

        this.webView.setBackgroundColor(Color.parseColor(""));
        String url = this.getIntent().getStringExtra("GuideUrl");
        // An empty URL skips scheduling the load, which leaves the WebView blank.
        if (url.length() != 0) {
            new Handler().postDelayed(new CommandGuideLoadRunnable(this, url), 300);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_command_guide);

        RelativeLayout container = (RelativeLayout) findViewById(R.id.rlWebView);
        webView = new WebView(this);
        // 整体外框宽高比4:7
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int containerWidth = displayMetrics.widthPixels;
        int containerHeight = displayMetrics.heightPixels - DisplayScale.getInstance().dpToPx(54.0F);
        // Picks the largest 4:7 box that fits. Example at 3x density: 1080x1920 minus 162px gives
        // 1080x1758, a ratio of 0.614, which is not below 4/7, so the width shrinks to 1758*4/7 =
        // 1004. For 720x1400 the ratio is 0.514, so the height becomes 720/(4/7) = 1260.
        if (containerWidth * 1.0 / containerHeight < 0.5714285714285714) { // 宽度以内切为主
            containerHeight = (int) (containerWidth / 0.5714285714285714);
        } else { // 高度按外切适合
            containerWidth = (int) (containerHeight * 0.5714285714285714);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(webView, params);
        configureWebView(webView);

        Button closeButton = (Button) findViewById(R.id.btnExitGuide);
        closeButton.setOnClickListener(new CommandGuideCloseListener(this));
    }


    @Override
    public void onStart() {
        super.onStart();
    }
}
