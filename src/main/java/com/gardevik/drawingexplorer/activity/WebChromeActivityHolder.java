/*
 * Holder that keeps a reference to a WebChromeClientActivity and adds no behaviour of its own.
 */
package com.gardevik.drawingexplorer.activity;

class WebChromeActivityHolder {
	final WebChromeClientActivity activity;

	WebChromeActivityHolder(WebChromeClientActivity activity) {
		this.activity = activity;
	}
}
