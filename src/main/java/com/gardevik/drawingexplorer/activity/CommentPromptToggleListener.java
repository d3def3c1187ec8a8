/*
 * Flips a comment prompt between two pages of text on each click, keeping the page in the
 * activity's currentPage field.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

import com.gardevik.drawingexplorer.R;

class CommentPromptToggleListener implements View.OnClickListener {
    final CommentPromptViewActivity activity;

    CommentPromptToggleListener(CommentPromptViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Page 1 moves to page 2. Any other value, 2 included, returns to page 1, whose text
        // depends on isMultiComment and whose button reads seeDetails.
        if (activity.currentPage == 1) {
            activity.promptView.setText(R.string.commentPrompt_Page2);
            activity.exchangeLabelButton.setText(R.string.backToPrePage);
            activity.currentPage = 2;
        } else {
            if (activity.isMultiComment) {
                activity.promptView.setText(R.string.multiCommentPrompt_Page1);
            } else {
                activity.promptView.setText(R.string.commentPrompt_Page1);
            }
            activity.exchangeLabelButton.setText(R.string.seeDetails);
            activity.currentPage = 1;
        }
    }
}
