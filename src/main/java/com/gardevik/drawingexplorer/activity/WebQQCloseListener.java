/*
 * Click listener that finishes WebQQServiceChromeClientActivity, closing the customer service web
 * page when its control is tapped.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

class WebQQCloseListener implements View.OnClickListener {
	final WebQQServiceChromeClientActivity activity;

	WebQQCloseListener(WebQQServiceChromeClientActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
