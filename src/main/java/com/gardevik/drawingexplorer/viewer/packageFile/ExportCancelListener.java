/*
 * Closes the export dialog on a cancel click; the dialog's dismiss also releases its package
 * manager.
 */
package com.gardevik.drawingexplorer.viewer.packageFile;

import android.view.View;

class ExportCancelListener implements View.OnClickListener {
    final ExportPackageDialog dialog;

    ExportCancelListener(ExportPackageDialog exportDialog) {
        dialog = exportDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
