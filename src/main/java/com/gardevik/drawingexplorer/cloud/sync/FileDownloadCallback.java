/*
 * Finishes a download that was written to a temporary path. On success the file is copied to its
 * destination, the temporary copy is deleted and the done status is reported; a failed copy
 * reports a save error instead. Progress is relayed unchanged, and on failure a partial temporary
 * file is cleaned up before the error goes to the progress callback.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import app.drawing.main.TaskCallback;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.fileManager.FileUtils;

import java.io.File;

class FileDownloadCallback implements TaskCallback {
    private final CloudFileManager owner;
    private final String targetPath;
    private final String path;
    private final ProgressCallback callback;
    private final String doneStatus;
    private final CatalogueNode node;

    FileDownloadCallback(CloudFileManager manager, String tempPath, String destPath, ProgressCallback progressCallback, String status, CatalogueNode catalogueNode) {
        owner = manager;
        targetPath = tempPath;
        path = destPath;
        callback = progressCallback;
        doneStatus = status;
        node = catalogueNode;
    }

    @Override
    public void onSuccess() {
        File src = new File(targetPath);
        if (FileUtils.copyFile(src, path)) {
            // The temporary file is deleted only after a successful copy, so a failed copy leaves
            // it in place.
            src.delete();
            callback.onStatus(doneStatus);
        } else {
            final String saveError = GApplication.getInstance().getString(R.string.FileSaveFailed);
            // The code is empty because this is a local save error with no server code attached.
            callback.onError("", saveError);
        }
    }

    @Override
    public void onProgress(int progress) {
        callback.onProgress(progress);
    }

    @Override
    public void onFailure(String code, String message) {
        File target = new File(targetPath);
        // A temporary file whose length equals the node's recorded fileSize is kept; e.g. with
        // fileSize 2048, a 2048-byte file stays and a 1000-byte partial one is deleted.
        if (target.exists() && target.length() != node.getData().fileSize) {
            target.delete();
        }

        if (message.length() < 1) {
            // An empty server message is replaced with the manager's network error text, so the
            // user always sees some explanation.
            message = owner.networkError;
        }

        callback.onError(code, message);
    }
}
