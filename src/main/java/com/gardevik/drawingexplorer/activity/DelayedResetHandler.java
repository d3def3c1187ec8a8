/*
 * Handler that clears the activity's exitPending flag whenever any message reaches it, so a
 * delayed message sent here ends the pending-exit window.
 */
package com.gardevik.drawingexplorer.activity;

import android.os.Handler;
import android.os.Message;

class DelayedResetHandler extends Handler {
    final DefaultActivity activity;

    DelayedResetHandler(DefaultActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.exitPending = false;
    }
}
