/*
 * Checks the feedback text before sending: it must be non-empty and at most 140 characters.
 */
package com.gardevik.drawingexplorer.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class SubmitClickListener implements View.OnClickListener {
    final EditContentActivity activity;

    SubmitClickListener(EditContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(activity.contentText.getText().toString())) {
            Toast.makeText(activity, R.string.content_null, Toast.LENGTH_SHORT).show();
        } else if (activity.contentText.getText().toString().length() > 140) {
            Toast.makeText(activity, R.string.content_more, Toast.LENGTH_SHORT).show();
        } else {
            activity.submitFeedback();
        }
    }
}
