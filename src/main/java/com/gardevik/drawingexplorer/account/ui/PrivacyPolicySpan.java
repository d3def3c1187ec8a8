/*
 * When its range in PrivacyPolicyDialog is tapped, opens ApiUrls.userProtocolUrl in
 * NewerNecessaryActivity with an empty title. The range is drawn in the paint's link colour
 * without an underline.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.activity.NewerNecessaryActivity;

class PrivacyPolicySpan extends ClickableSpan {
    final PrivacyPolicyDialog dialog;

    PrivacyPolicySpan(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View widget) {
        Intent intent = new Intent();
        intent.setClass(dialog.context, NewerNecessaryActivity.class);
        intent.putExtra("URL", ApiUrls.userProtocolUrl);
        intent.putExtra("TITLE", "");
        dialog.context.startActivity(intent);
    }

    /**
     * Replaces ClickableSpan's default underline styling while keeping the link colour.
     */
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
