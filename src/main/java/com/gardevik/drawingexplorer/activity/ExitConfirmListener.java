/*
 * Dialog button handler that finishes the activity and then ends the whole process.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final DefaultActivity activity;

    ExitConfirmListener(DefaultActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();

        // finish() only requests the close; exit then stops the process at once, taking any other
        // open activities with it.
        System.exit(0);
    }
}
