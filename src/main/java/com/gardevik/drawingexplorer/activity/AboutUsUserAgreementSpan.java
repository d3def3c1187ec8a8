/*
 * Clickable text span for the about-us screen. A tap opens NewerNecessaryActivity with the
 * user-agreement address from ApiUrls and an empty title. The span draws in the paint's link color
 * with the underline turned off.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.gardevik.drawingexplorer.account.model.ApiUrls;

class AboutUsUserAgreementSpan extends ClickableSpan {
    final AboutUsActivity activity;

    AboutUsUserAgreementSpan(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent();
        intent.setClass(activity, NewerNecessaryActivity.class);
        intent.putExtra("URL", ApiUrls.userProtocolUrl);
        intent.putExtra("TITLE", "");
        activity.startActivity(intent);
    }
 
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor); 
        ds.setUnderlineText(false);
    }
}
