package com.gardevik.drawingexplorer.viewer.serial;

import android.view.View;

/**
 * OK handler of showConfirm: dismisses the dialog, then passes the click on to the caller's listener, if one was
 * given.
 */
final class ConfirmOkListener implements View.OnClickListener {
    final View.OnClickListener listener;
    final MessageDialog dialog;

    ConfirmOkListener(View.OnClickListener listener, MessageDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
