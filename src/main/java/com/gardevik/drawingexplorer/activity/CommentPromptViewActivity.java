/*
 * Shows a comment help prompt. Its first-page text depends on the boolean "IsMultiComment" extra,
 * and the single-comment text is used when the extra is absent. currentPage starts at 1, and the
 * exchange button gets a toggle listener that holds this activity.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class CommentPromptViewActivity extends Activity {

    /**
     * Public, so callers that start this activity put the flag under the same key.
     */
    public static String multiCommentExtra = "IsMultiComment";

    boolean isMultiComment;
    TextView promptView;
    Button exchangeLabelButton;

    int currentPage;

    /**
     * Takes a View parameter, so a layout onClick attribute can bind to it.
     */
    public void doClose(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_prompt);

        currentPage = 1;
        promptView = (TextView) findViewById(R.id.tvCommentPrompt);
        exchangeLabelButton = (Button) findViewById(R.id.btnExchangeLabel);
        exchangeLabelButton.setOnClickListener(new CommentPromptToggleListener(this));
        Intent intent = getIntent();
        isMultiComment = intent.getBooleanExtra(multiCommentExtra, false);

        if (isMultiComment) {
            promptView.setText(R.string.multiCommentPrompt_Page1);
        } else {
            promptView.setText(R.string.commentPrompt_Page1);
        }
    }
}
