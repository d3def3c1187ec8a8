/*
 * Closes the import dialog on a click through the base Dialog dismiss, with no release.
 */
package com.gardevik.drawingexplorer.viewer.packageFile;

import android.view.View;

class ImportCloseListener implements View.OnClickListener {
    final ImportPackageDialog dialog;

    ImportCloseListener(ImportPackageDialog importDialog) {
        dialog = importDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
