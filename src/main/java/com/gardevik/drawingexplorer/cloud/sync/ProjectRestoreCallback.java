/*
 * After success, removes the folder's stale files against the given list, then reports success.
 * Nothing is recounted or saved here.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.util.LinkedList;

class ProjectRestoreCallback implements SyncCallback {
    final CloudFileManager owner;
    final ProjectTree folder;
    final LinkedList list;
    final SyncCallback callback;

    ProjectRestoreCallback(CloudFileManager owner, ProjectTree folder, LinkedList list,
                           SyncCallback callback) {
        this.owner = owner;
        this.folder = folder;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        restoreFolder((Void) result);
    }

    public void onFailure(String errorCode, String errorMessage) {
        callback.onFailure(errorCode, errorMessage);
    }

    public void restoreFolder(Void result) {
        // removeStaleFiles runs before the callback, so the caller sees the folder already
        // cleaned.
        owner.removeStaleFiles(folder, list);
        callback.onSuccess(result);
    }
}
