/*
 * A clickable link for the privacy-policy phrase. A tap starts NewerNecessaryActivity with the
 * privacy policy URL under "URL" and an empty "TITLE" extra.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.activity.NewerNecessaryActivity;

class PrivacyPolicySpan extends ClickableSpan {
    final CheckedTipsView tipsView;

    PrivacyPolicySpan(CheckedTipsView checkedtipsview) {
        tipsView = checkedtipsview;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(tipsView.context, NewerNecessaryActivity.class);
        intent.putExtra("URL", ApiUrls.privacyPolicyUrl);
        intent.putExtra("TITLE", "");
        tipsView.context.startActivity(intent);
    }

    /**
     * Replaces ClickableSpan's default styling, so the link is drawn in the paint's link color
     * without an underline.
     */
    @Override
    public void updateDrawState(TextPaint textpaint) {
        textpaint.setColor(textpaint.linkColor);
        textpaint.setUnderlineText(false);
    }
}
