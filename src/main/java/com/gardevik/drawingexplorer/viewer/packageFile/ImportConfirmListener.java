/*
 * Starts an import on a click through importDrawing, which skips blank names.
 */
package com.gardevik.drawingexplorer.viewer.packageFile;

import android.view.View;

class ImportConfirmListener implements View.OnClickListener {
    final ImportPackageDialog dialog;

    ImportConfirmListener(ImportPackageDialog importDialog) {
        dialog = importDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.importDrawing();
    }
}
