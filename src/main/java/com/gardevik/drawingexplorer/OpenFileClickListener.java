/*
 * Opens the drawing list dialog filled with the main view and the activity's open views, and
 * reports the tap to StatsReporter with event code 10350.
 */
package com.gardevik.drawingexplorer;

import android.view.View;

import com.gardevik.drawingexplorer.fileManager.DrawingListDialog;

class OpenFileClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenFileClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DrawingListDialog drawingListDialog = new DrawingListDialog(
                activity);
        drawingListDialog.setDrawings(activity.mainView,
                activity.openViews);
        drawingListDialog.show();
        StatsReporter.getInstance().report(10350);
    }
}
