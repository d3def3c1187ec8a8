/*
 * After success, recounts drawings, saves the project and catalogue, removes stale files against
 * the list, then reports success.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.util.LinkedList;

class ProjectRestoreCloseCallback implements SyncCallback {
    final CloudFileManager owner;
    final ProjectTree folder;
    final LinkedList list;
    final SyncCallback callback;

    ProjectRestoreCloseCallback(CloudFileManager owner, ProjectTree folder, LinkedList list,
                                SyncCallback callback) {
        this.owner = owner;
        this.folder = folder;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        restoreAndCloseFolder((Void) result);
    }

    public void onFailure(String errorCode, String errorMessage) {
        callback.onFailure(errorCode, errorMessage);
    }

    public void restoreAndCloseFolder(Void result) {
        folder.updateDrawingCount();
        owner.localStore.saveProject(folder);
        owner.localStore.saveCatalogue(folder);
        // Unlike the remove path, this neither clears the syncing flag nor loads project users.
        owner.removeStaleFiles(folder, list);
        callback.onSuccess(result);
    }
}
