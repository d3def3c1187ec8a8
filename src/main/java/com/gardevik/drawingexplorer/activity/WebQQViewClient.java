/*
 * WebViewClient for the customer service page. http and https links load in the same WebView, and
 * any other scheme is handed once to an external app through ACTION_VIEW, with the activity's
 * loaded flag stopping repeat launches.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class WebQQViewClient extends WebViewClient {
	final WebQQServiceChromeClientActivity activity;

	WebQQViewClient(WebQQServiceChromeClientActivity activity) {
		this.activity = activity;
	}
	
	@Override  
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){  
        super.onReceivedError(view, errorCode, description, failingUrl);  
    }
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = true;
		if (url.startsWith("http:") || url.startsWith("https:")) {
			view.loadUrl(url);
			result = true;
		} else {
			// Once loaded is true, later non-web URLs skip the launch and return true, so they are
			// neither opened nor loaded.
			if(!activity.loaded){
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.loaded = true;
					activity.startActivity(intent);
					result = true;
				} catch (ActivityNotFoundException e) {
					// No installed app handles the scheme, so the uninstalledQQ message is shown
					// and false leaves the URL to the WebView.
					Toast.makeText(activity, R.string.uninstalledQQ,
							Toast.LENGTH_LONG).show();
					result = false;
				} catch (Exception e) {
					result = false;
				}
			}
		}
		return result;
	}
}
