/*
 * Click listener that finishes WebChromeClientActivity, closing that web screen when tapped.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

class WebChromeCloseListener implements View.OnClickListener {
	final WebChromeClientActivity activity;

	WebChromeCloseListener(WebChromeClientActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
