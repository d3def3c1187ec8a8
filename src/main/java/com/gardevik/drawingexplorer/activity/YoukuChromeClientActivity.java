package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.gardevik.drawingexplorer.R;

/**
 * The guide screen's help videos in a WebView. A video played full screen moves into
 * videoContainer in landscape (YoukuChromeClient). The "videoPlay" extra "youkuplay" opens the
 * course video; without it the video list opens, the same pages the guide screen hands to an
 * outside viewer on old systems.
 */
public class YoukuChromeClientActivity extends Activity {
    static final String VIDEO_LIST_URL = "http://i.youku.com/u/UMTIzNDU2Nzg5MA==/videos/view_1_order_1";
    static final String COURSE_VIDEO_URL = "http://training.example/ClassRoom/RedirectVideo.aspx?claCode=20141226083849957&type=2&courseType=C0003&prcLId=45&PCId=471";

    WebView webView;
    ProgressBar progressBar;
    FrameLayout videoContainer;
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;
    private YoukuChromeClient chromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youku_video);
        YoukuControlClickListener controlListener = new YoukuControlClickListener(this);
        findViewById(R.id.back).setOnClickListener(controlListener);
        findViewById(R.id.video_landport).setOnClickListener(controlListener);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        videoContainer = (FrameLayout) findViewById(R.id.container);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        chromeClient = new YoukuChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new YoukuWebViewClient(this));
        boolean course = "youkuplay".equals(getIntent().getStringExtra("videoPlay"));
        webView.loadUrl(course ? COURSE_VIDEO_URL : VIDEO_LIST_URL);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, then steps through the page history.
        if (customView != null) {
            chromeClient.onHideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
