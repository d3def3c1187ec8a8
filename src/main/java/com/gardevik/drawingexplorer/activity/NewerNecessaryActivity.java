/*
 * Shows a web page named by the URL and TITLE intent extras in a WebView, with a close button and,
 * on the privacy policy page only, an exit button that shuts the app down. onCreate configures the
 * WebView and installs two clients. The chrome client sends page file-picker requests to an image
 * chooser. The view client records each page URL as it starts loading and keeps ordinary links
 * inside the view. The recorded URL is what isTrustedPage compares with the starting URL before
 * the JavaScript bridge opens outside links. Picker callbacks wait in uploadMessage or
 * uploadMessageArray until onActivityResult with request code 1 delivers the pick and clears them.
 * A broadcast receiver registered in onCreate and unregistered in onDestroy closes the screen.
 */
package com.gardevik.drawingexplorer.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import app.account.api.ApiUrls;
import app.dialog.ExitConfirmDialog;

public class NewerNecessaryActivity extends Activity {

    /**
     * Lets the anonymous WebChromeClient reach the Activity's setProgress.
     */
    public final Activity activity = this;
    public WebView m_WebView = null;
    public String mUrl;
    public TextView mTitleView;
    public Button mExitBtn;
    /**
     * Read from the isShowExitBtn extra; the exit button becomes visible only when this is true
     * and the loaded URL equals the privacy policy URL exactly.
     */
    public boolean mIsShowExitBtn;
    public BroadcastReceiver m_finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this screen whenever the action registered at the end of onCreate is
            // broadcast.
            finish();
        }
    };

    /**
     * call web back js
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void jumpWeb(String url) {
            // Page JavaScript reaches this as android.jumpWeb. It runs only when the page
            // currently loaded shares the starting URL's host, or both are hostless with the same
            // scheme. It then hands the URL to another app through ACTION_VIEW.
            if (!isTrustedPage()) return;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    //下载
    public class UrlDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Downloads are not saved here; the URL is passed to whichever app handles ACTION_VIEW
            // for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both press and release, but only the release calls
        // onBackPressed, so one press moves back once; other keys get default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is used by every chooser launch in this class. The result is null when
        // the user cancelled or no intent came back. The multi-URI callback is delivered through
        // handleFileChooserResult. The single-URI callback receives the result and is then
        // cleared, so a later result finds nothing pending.
        if (requestCode == 1) {
            if (null == uploadMessage && null == uploadMessageArray) return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageArray != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Walks back through the WebView history first and closes the screen only when there is
        // none.
        if (m_WebView.canGoBack()) {
            goBackInHistory();
        } else {
            finish();
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newer_necessary_web);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mExitBtn = (Button) findViewById(R.id.btn_exit);
        mTitleView.setText(R.string.title_account_type_help);
        ImageButton backBtn = (ImageButton) findViewById(R.id.btn_close);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        Intent intent = getIntent();
        mUrl = intent.getStringExtra("URL");
        // Replaces the default help title set above; a missing TITLE extra leaves the title empty.
        mTitleView.setText(intent.getStringExtra("TITLE"));
        mIsShowExitBtn = intent.getBooleanExtra("isShowExitBtn", false);
        m_WebView = (WebView) findViewById(R.id.wv_information);
        WebSettings webSettings = m_WebView.getSettings();
        // JavaScript must be on for the android bridge registered later to be callable from the
        // page.
        m_WebView.getSettings().setJavaScriptEnabled(true);

        // A wide viewport with overview mode lays pages out at their declared width, scaled to fit
        // the screen.
        m_WebView.getSettings().setUseWideViewPort(true);
        m_WebView.getSettings().setLoadWithOverviewMode(true);
        m_WebView.getSettings().setLightTouchEnabled(false);
        m_WebView.getSettings().setBuiltInZoomControls(false);
        m_WebView.getSettings().setSupportZoom(true);

        webSettings.setDomStorageEnabled(true);
        final int version = Build.VERSION.SDK_INT;
        // API 12-18 上改用软件绘制层
        if (version > Build.VERSION_CODES.HONEYCOMB && version < 19) {
            m_WebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, lets HTTPS pages load some HTTP subresources instead of blocking all
            // mixed content.
            m_WebView.getSettings()
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 下载链接交给外部应用打开
        m_WebView.setDownloadListener(new UrlDownloadListener());
        m_WebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The WebView reports progress from 0 to 100, while Activity progress runs from 0
                // to 10000. For example, 50 becomes 5000.
                activity.setProgress(progress * 100);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                    ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Path used from API 21. It keeps the multi-URI callback, always asks for images
                // whatever fileChooserParams requests, and returns true to promise that
                // onActivityResult will answer.
                uploadMessageArray = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"),
                        1);
                return true;
            }

            // This and the next two overloads are single-URI picker variants. Each stores the
            // callback in uploadMessage, ignores acceptType and capture, and launches the same
            // image chooser with request code 1.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                uploadMessage = uploadFile;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"),
                        1);
            }

            public void openFileChooser(ValueCallback uploadFile, String acceptType) {
                uploadMessage = uploadFile;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"),
                        1);

            }

            public void openFileChooser(ValueCallback<Uri> uploadFile,
                    String acceptType, String capture) {
                uploadMessage = uploadFile;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"),
                        1);
            }
        });
        m_WebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records the URL as each load starts. isTrustedPage reads it from the JavaScript
                // bridge thread, which is why the field is volatile.
                mPageUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(
                    WebView view, String url) {
                try {
                    // URLs with this one custom scheme go to an outside app. If no app can take
                    // them, startActivity throws, and returning false lets the WebView handle the
                    // URL itself. Every other URL is loaded in this same WebView and true is
                    // returned.
                    if (url.startsWith("baiduyun://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception err) {
                    return false;
                }
                m_WebView.loadUrl(url);
                return true;
            }
        });

        // to register the JS interface for call JS invoke
        registerJsInterface();

        // With no URL extra nothing loads, and the exit button keeps the visibility given by the
        // layout.
        if (mUrl != null) {
            m_WebView.loadUrl(mUrl);
            if (mUrl.equals(ApiUrls.privacyPolicyUrl) && mIsShowExitBtn) {
                mExitBtn.setVisibility(View.VISIBLE);
            } else {
                mExitBtn.setVisibility(View.INVISIBLE);
            }
        }

        // 退出按钮
        mExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On confirmation, the app object is released if it was initialized.
                // privacytips_show is stored as true with commit(), which writes before returning.
                // finishAffinity then closes this task's activities.
                ExitConfirmDialog.create(NewerNecessaryActivity.this, new ExitConfirmDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        // 标记退出
                        if (GApplication.getInstance().initialized) {
                            GApplication.getInstance().release();
                        }
                        getSharedPreferences("sp_privacypolicy", MODE_PRIVATE)
                                .edit()
                                .putBoolean("privacytips_show", true)
                                .commit();

                        finishAffinity();
                    }

                }).show();
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gardevik.drawingexplorer.ExternalOpenFile");
        // Pairs with unregisterReceiver in onDestroy.
        registerReceiver(m_finishReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is destroyed and the field cleared so no later call reuses it.
        if (m_WebView != null) {
            m_WebView.destroy();
            m_WebView = null;
        }
        unregisterReceiver(m_finishReceiver);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void handleFileChooserResult(int requestCode, int resultCode,
            Intent intent) {
        // Results stay null unless the pick returned RESULT_OK with an intent, and a null result
        // tells the page nothing was chosen. Clip items are collected first, but a non-null data
        // string replaces them with one URI: three clip items plus a data URI deliver one URI. The
        // callback is cleared after delivery.
        if (requestCode == 1 && uploadMessageArray != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[] { Uri.parse(dataString) };
                    }
                }
            }
            uploadMessageArray.onReceiveValue(results);
            uploadMessageArray = null;
        }
    }

    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageArray;
    private volatile String mPageUrl;

    private boolean isTrustedPage() {
        // Reads the volatile field once so every check uses the same value. It returns false
        // before any page has started or when no URL was supplied. Hosts are compared ignoring
        // case, and the scheme is not compared when a host exists.
        String page = mPageUrl;
        if (page == null || mUrl == null) return false;
        Uri home = Uri.parse(mUrl);
        Uri here = Uri.parse(page);
        if (home.getHost() == null) {
            // The help pages are local (file:///android_asset/...) and have no host.
            return here.getHost() == null && home.getScheme() != null
                    && home.getScheme().equalsIgnoreCase(here.getScheme());
        }
        return home.getHost().equalsIgnoreCase(here.getHost());
    }

    @SuppressLint("JavascriptInterface")
    public final void registerJsInterface() {
        JavaScriptInterface js2Java = new JavaScriptInterface();
        // Exposes the interface to page scripts under the global name android. On API 17 and
        // later, only methods marked @JavascriptInterface, here jumpWeb, are callable.
        m_WebView.addJavascriptInterface(js2Java, "android");
    }

    /**
     * Goes back in the WebView history, skipping the login page; finishes when there is no history left.
     */
    public final void goBackInHistory() {
        // It looks at the entry just before the current one. If that entry begins with the login
        // address, one extra goBack is issued before the normal one. For history A, login, B with
        // B current, it goes back twice, toward A. At index 0 the entry at -1 is null and nothing
        // happens.
        WebBackForwardList webBackForwardList = m_WebView.copyBackForwardList();
        if (webBackForwardList == null || webBackForwardList.getSize() == 0)
            return;
        WebHistoryItem currentItem = webBackForwardList
                .getItemAtIndex(webBackForwardList.getCurrentIndex() - 1);

        if (currentItem != null) {
            String url = currentItem.getUrl();
            if (url != null
                    && url.startsWith("https://community.viewer.example/user/login")) {

                m_WebView.goBack();
            }

            if (m_WebView.canGoBack()) {
                m_WebView.goBack();
            } else {
                finish();
            }
        }

    }

}
