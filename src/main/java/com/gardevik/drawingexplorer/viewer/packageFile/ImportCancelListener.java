/*
 * Closes the import dialog on a cancel click through the base Dialog dismiss, with no release.
 */
package com.gardevik.drawingexplorer.viewer.packageFile;

import android.view.View;

class ImportCancelListener implements View.OnClickListener {
    final ImportPackageDialog dialog;

    ImportCancelListener(ImportPackageDialog importDialog) {
        dialog = importDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
