/*
 * Receives the result of the cloud function launched with the drawing view and resumes the export
 * to the stored path on one specific result.
 */
package com.gardevik.drawingexplorer.viewer.packageFile;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

class ExportResultCallback implements SyncCallback {
    final ExportPackageDialog dialog;
    final String exportPath;

    ExportResultCallback(ExportPackageDialog exportDialog, String path) {
        dialog = exportDialog;
        exportPath = path;
    }

    public void handleResult(Integer result) {
        // Only this exact code continues the export. Any other code, or onFailure, leaves the
        // dialog open with no message. A non-Integer result throws in the cast.
        if (result.intValue() == 49839) {
            dialog.exportTo(exportPath);
        }
    }

    @Override
    public void onSuccess(Object result) {
        handleResult((Integer) result);
    }

    @Override
    public void onFailure(String errCode, String message) {
    }
}
