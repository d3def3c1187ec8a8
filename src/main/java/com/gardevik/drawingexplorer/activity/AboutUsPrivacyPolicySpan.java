/*
 * Clickable text span for the About screen. A tap opens NewerNecessaryActivity with the privacy
 * policy address from ApiUrls under the "URL" extra and an empty "TITLE" extra.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.gardevik.drawingexplorer.account.model.ApiUrls;

class AboutUsPrivacyPolicySpan extends ClickableSpan {
	final AboutUsActivity activity;

	AboutUsPrivacyPolicySpan(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent();
		intent.setClass(activity, NewerNecessaryActivity.class);
		intent.putExtra("URL", ApiUrls.privacyPolicyUrl);
		intent.putExtra("TITLE", "");
		activity.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Draws the span in the paint's link color but turns off the underline a link would
		// usually get.
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
