/*
 * Dialog button handler that reloads the drawing in the activity's main view, whichever button was
 * pressed.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

class SyncCancelClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SyncCancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mainView.reloadDrawing();
    }
}
