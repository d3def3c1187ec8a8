/*
 * Confirm action for the feedback login prompt: it starts LoginActivity1 from the feedback's
 * activity. The feedback screen is not finished, so it stays underneath on the back stack.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Intent;

import com.gardevik.drawingexplorer.account.LoginActivity1;
import com.gardevik.drawingexplorer.account.ui.AlertConfirmListener;

class LoginCallback implements AlertConfirmListener {
    final FeedbackCallback feedback;

    LoginCallback(FeedbackCallback feedback) {
        this.feedback = feedback;
    }

    public void onConfirm() {
        Intent intent = new Intent(feedback.activity, LoginActivity1.class);
        feedback.activity.startActivity(intent);
    }
}
