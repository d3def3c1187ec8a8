/*
 * Closes the export dialog on a click; the dialog's dismiss also releases its package manager.
 */
package com.gardevik.drawingexplorer.viewer.packageFile;

import android.view.View;

class ExportCloseListener implements View.OnClickListener {
    final ExportPackageDialog dialog;

    ExportCloseListener(ExportPackageDialog exportDialog) {
        dialog = exportDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
