/*
 * Starts an export on a click through exportPackage, which first checks that the name isn't blank.
 */
package com.gardevik.drawingexplorer.viewer.packageFile;

import android.view.View;

class ExportConfirmListener implements View.OnClickListener {
    final ExportPackageDialog dialog;

    ExportConfirmListener(ExportPackageDialog exportDialog) {
        dialog = exportDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.exportPackage();
    }
}
