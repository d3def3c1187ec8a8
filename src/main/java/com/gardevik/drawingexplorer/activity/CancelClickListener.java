/*
 * Closes the edit-content screen when its view is clicked, with no saving or prompting first.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final EditContentActivity activity;

    CancelClickListener(EditContentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
