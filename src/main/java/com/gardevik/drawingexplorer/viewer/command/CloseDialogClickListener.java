/*
 * Dismisses the extract-text result dialog it was built with; it is the handler for that dialog's
 * close icon.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
    final ExtractTextResultDialog dialog;

    CloseDialogClickListener(ExtractTextResultDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
