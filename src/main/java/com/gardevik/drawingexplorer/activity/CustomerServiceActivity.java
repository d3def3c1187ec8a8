/*
 * Shows a customer-service page in a WebView. onCreate wires the back button, turns on JavaScript
 * with a zoomable wide viewport, installs a client that routes links, then loads the URL passed as
 * the customerServiceLink extra. Web links stay in the view, while other schemes go to an external
 * app. The linkOpened flag allows that hand-off only once per activity instance.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class CustomerServiceActivity extends Activity {

	public WebView webView = null;
	public TextView titleText;
	public boolean linkOpened = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);

		titleText = (TextView)findViewById(R.id.titletext);

		ImageButton backBt = (ImageButton)findViewById(R.id.back);
		backBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView)findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLightTouchEnabled(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
										String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https URLs are loaded in this same WebView, and returning false lets it
				// carry on with the navigation.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
					return false;
				} else {
					// 非网页链接只交给外部应用打开一次
					if (!linkOpened) {
						// Other schemes, such as tel: or mailto:, get one ACTION_VIEW attempt. If
						// no app can take it, the exception path returns false so the WebView
						// handles the URL itself. Any later non-web link is dropped by returning
						// true.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							linkOpened = true;
							startActivity(intent);
							return true;
						} catch (Exception e) {
							return false;
						}
					} else
						return true;
				}
			}

		});

		titleText.setText(R.string.customerService);

		Intent intent = getIntent();
		String link = intent.getStringExtra("customerServiceLink");
		loadLink(link);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public final void loadLink(String link) {
		// When the extra is missing, nothing is loaded and the WebView stays blank.
		if (link != null) {
			webView.loadUrl(link);
		}
	}

}
