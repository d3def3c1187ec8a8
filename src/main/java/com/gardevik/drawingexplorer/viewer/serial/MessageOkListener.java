/*
 * Dismisses MessageDialog when its OK button is clicked, as wired by showMessage with a resource
 * id.
 */
package com.gardevik.drawingexplorer.viewer.serial;

import android.view.View;

final class MessageOkListener implements View.OnClickListener {
    final MessageDialog dialog;

    MessageOkListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
