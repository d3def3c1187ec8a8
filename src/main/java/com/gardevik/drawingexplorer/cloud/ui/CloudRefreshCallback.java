/*
 * Finishes a file list refresh for the cloud file view: both outcomes clear the view's refreshing
 * flag and re-enable its refresh button, and success also reloads the files and shows a toast.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class CloudRefreshCallback implements SyncCallback {
    final CloudFileView fileView;

    CloudRefreshCallback(CloudFileView view) {
        fileView = view;
    }

    @Override
    public void onSuccess(Object result) {
        // The cast to Void only succeeds for null, so the sync layer must pass null on success.
        onSuccess((Void) result);
    }

    @Override
    public void onFailure(String code, String message) {
        fileView.refreshing = false;
        fileView.refreshButton.setEnabled(true);
        StringBuffer stringbuffer = new StringBuffer(fileView.context.getString(R.string.refresh));
        stringbuffer.append(fileView.context.getString(R.string.failed));
        stringbuffer.append(": ");
        stringbuffer.append(message);
        // The dialog's button hands the failure code to showLoginForCode.
        AppUtils.showMessageDialog(fileView.context, stringbuffer.toString(), new RefreshFailureDialogListener(this, code));
    }

    public void onSuccess(Void void1) {
        fileView.loadFiles();
        Toast.makeText(fileView.context, R.string.refreshSuccessful, Toast.LENGTH_SHORT).show();
        fileView.refreshing = false;
        fileView.refreshButton.setEnabled(true);
    }
}
