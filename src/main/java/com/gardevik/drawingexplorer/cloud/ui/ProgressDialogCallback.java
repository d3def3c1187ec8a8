/*
 * Closes a refreshing progress dialog when a sync call ends; only success reloads the file list,
 * and a failure just closes the dialog without any message.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

class ProgressDialogCallback implements SyncCallback {
    final CloudFileView fileView;
    final RefreshingProgressDialog progressDialog;

    ProgressDialogCallback(CloudFileView view, RefreshingProgressDialog refreshingprogressdialog) {
        fileView = view;
        progressDialog = refreshingprogressdialog;
    }

    @Override
    public void onFailure(String code, String message) {
        progressDialog.dismiss();
    }

    public void onFinish(Void void1) {
        fileView.loadFiles();
        progressDialog.dismiss();
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be null, since only null can be cast to Void.
        onFinish((Void)result);
    }
}
