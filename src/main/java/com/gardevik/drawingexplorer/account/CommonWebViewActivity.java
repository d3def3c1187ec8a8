/*
 * Hosts a CommonWebView that loads the URL from the "url" intent extra and maps the back key onto
 * the page history, closing the activity when there is nowhere left to go. Back presses are caught
 * at key dispatch. goBackInHistory looks at the previous history entry so it can step back once
 * more past a login page.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.CommonWebView;

public class CommonWebViewActivity extends TitleBarActivity {

	private CommonWebView webView;

	private void initTitleViews() {
		webView = (CommonWebView) findViewById(R.id.webView);
		
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		
		// With a missing or empty extra, nothing is loaded.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	private void initActionBar() {
		setBackVisible(R.string.backto, true);
	}

	private void goBackInHistory() {
        WebView mWebView = webView.getWebView();
        
        WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
        if (mWebBackForwardList != null && mWebBackForwardList.getSize() != 0) {
            // Index currentIndex - 1 is the entry that a single goBack would return to.
            WebHistoryItem mWebHistoryItem = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()- 1);
            if (mWebHistoryItem != null) {
            	
            	String url = mWebHistoryItem.getUrl();
            	
            	// skip the login page when going back
            	if(url != null && url.startsWith("http://portal.example/user/login")) {
            		// Example: with history A, login, B and the current page B, this goBack
            		// reaches the login page, and the canGoBack branch below goes back again to A.
            		webView.goBack();
            	}
            	
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                	finish();
                }
            }
        }	
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {  	
        // Only key-up triggers onBackPressed. Key-down is still consumed by returning true, so a
        // single press acts once. Every other key goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){ 
			if (event.getAction() == KeyEvent.ACTION_UP){
				onBackPressed();
			}
        }
        else{  
            return super.dispatchKeyEvent(event); 
        }
        return true; 
    }  
	
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			goBackInHistory();
		} else {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_webview);
		
		initTitleViews();
		initActionBar();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		webView.destroyWebView();
	}
}
