/*
 * Click listener for a MessageDialog button that only dismisses the given dialog. It holds a
 * reference to ExternalOpenDwgAuthActivity, but the click itself never touches the activity.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class ExternalDwgAuthNotFoundDismissClickListener implements View.OnClickListener {
    final ExternalOpenDwgAuthActivity activity;
    final MessageDialog dialog;

    ExternalDwgAuthNotFoundDismissClickListener(ExternalOpenDwgAuthActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
