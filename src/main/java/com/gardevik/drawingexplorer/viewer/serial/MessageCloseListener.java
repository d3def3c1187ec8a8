/*
 * Dismisses MessageDialog when its close image is clicked.
 */
package com.gardevik.drawingexplorer.viewer.serial;

import android.view.View;

class MessageCloseListener implements View.OnClickListener {
    final MessageDialog dialog;

    MessageCloseListener(MessageDialog dialog_) {
        dialog = dialog_;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
