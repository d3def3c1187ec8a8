/*
 * WebChromeClient for WebChromeClientActivity. It feeds page progress to the activity's
 * progressBar and replaces JavaScript alerts with a native dialog showing white centered text and
 * a single 确定 button.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

class WebChromeAlertClient extends WebChromeClient {
	final WebChromeClientActivity activity;

	WebChromeAlertClient(WebChromeClientActivity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView,
	 *      int)
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Progress is scaled by 100 before it is set, so 50 percent loaded becomes 5000.
		activity.progressBar.setProgress(newProgress * 100);
	}

	/**
	 * 自定义alert弹出框
	 * 
	 * @see android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView,
	 *      java.lang.String, java.lang.String, android.webkit.JsResult)
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		LinearLayout dialogView = new LinearLayout(activity);
		TextView textView = new TextView(activity);
		textView.setText(message);
		textView.setTextColor(Color.parseColor("#ffffff"));
		textView.setTextSize(18);
		textView.setPadding(1, 10, 1, 1);
		dialogView.addView(textView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialogView.setGravity(Gravity.CENTER);
		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
		b.setView(dialogView).setPositiveButton("确定", null);
		// AlertKeyListener consumes every key, and with setCancelable(false) the button is the
		// only way to close the dialog.
		b.setOnKeyListener(new AlertKeyListener(this));
		b.setCancelable(false);
		b.create().show();
		// The JsResult is confirmed right away rather than on dismissal, so the page's script
		// resumes while the dialog is still up. Returning true tells the WebView the alert was
		// handled here.
		result.confirm();
		return true;
	}
}
