/*
 * Clickable span for the terms-of-service link. A tap opens NewerNecessaryActivity with the
 * user-protocol URL and an empty title as extras.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.activity.NewerNecessaryActivity;

/**
 * 服务条款的点击事件
 *
 */
class TermsSpan extends ClickableSpan
{
    final Register1Activity activity;

    TermsSpan(Register1Activity activity)
    {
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
        // Keeps the paint's link colour but turns off the underline, the same styling PrivacySpan
        // uses.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
