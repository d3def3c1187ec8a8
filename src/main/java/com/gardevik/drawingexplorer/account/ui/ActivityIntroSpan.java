/*
 * Makes a link in ActivityInfoDialog's introduction open NewerNecessaryActivity when tapped. It
 * passes the replaced URLSpan's URL under "URL" and the activityIntro string under "TITLE", and
 * starts the activity from the dialog's context.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.NewerNecessaryActivity;

class ActivityIntroSpan extends ClickableSpan {

    final ActivityInfoDialog dialog;
    final URLSpan urlSpan;

    ActivityIntroSpan(ActivityInfoDialog dialog, URLSpan span) {
        this.dialog = dialog;
        this.urlSpan = span;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(dialog.context,NewerNecessaryActivity.class);
        // The original URLSpan is kept only as the source of this URL, because the dialog removes
        // it from the text.
        intent.putExtra("URL", urlSpan.getURL());
        intent.putExtra("TITLE", dialog.context.getString(R.string.activityIntro));
        dialog.context.startActivity(intent);
    }
}
