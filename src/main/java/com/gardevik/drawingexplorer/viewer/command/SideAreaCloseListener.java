/*
 * Closes SideAreaDialog by dismissing it when its close button is clicked.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

class SideAreaCloseListener implements View.OnClickListener {
    final SideAreaDialog dialog;

    SideAreaCloseListener(SideAreaDialog dialog_) {
        dialog = dialog_;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
