/*
 * Dismisses MessageDialog when its OK button is clicked, as wired by showMessage with a String
 * message.
 */
package com.gardevik.drawingexplorer.viewer.serial;

import android.view.View;

final class MessageDismissListener implements View.OnClickListener {
    final MessageDialog dialog;

    MessageDismissListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
