/*
 * Runs when the file transfer started by uploadFile finishes. Progress and errors go straight to
 * the caller, with defaultError for empty messages. Success registers the drawing through
 * addDrawing, with UploadResultCallback updating the cache.
 */
package app.cache.tree;

import app.drawing.main.TaskCallback;

import java.io.File;

public class UploadCallback implements TaskCallback {

    public final CloudProjectManager owner;
    public final File file;
    public final String parentKey;
    public final String extension;
    public final String remotePath;
    public final String projectId;
    public final TransferCallback callback;

    public UploadCallback(CloudProjectManager owner, File file, String parentKey, String extension, String remotePath, String projectId, TransferCallback callback) {
        this.owner = owner;
        this.file = file;
        this.parentKey = parentKey;
        this.extension = extension;
        this.remotePath = remotePath;
        this.projectId = projectId;
        this.callback = callback;
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        if (errorMsg.length() < 1) {
            errorMsg = owner.defaultError;
        }
        callback.onError(errorCode, errorMsg);
    }

    @Override
    public void onProgress(int percent) {
        callback.onProgress(percent);
    }

    @Override
    public void onSuccess() {
        CloudFileInfo entry = new CloudFileInfo();
        entry.folder = false;
        // Size is taken from the local file and narrowed to int.
        entry.fileSize = (int) file.length();

        entry.parentId = parentKey;
        entry.name = file.getName();
        entry.fileType = extension;
        entry.remotePath = remotePath;

        StringBuffer buffer = new StringBuffer();

        owner.cloudApi.addDrawing(projectId, entry, buffer, new UploadResultCallback(
                owner, file, projectId, entry, buffer, callback));
    }
}
