/*
 * Runs after a folder removal succeeds. It recounts drawings, saves the project and catalogue,
 * clears the syncing flag, then loads the project's users before reporting back.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class ProjectRemoveCallback implements SyncCallback {
    final CloudFileManager owner;
    final ProjectTree folder;
    final SyncCallback callback;

    ProjectRemoveCallback(CloudFileManager owner, ProjectTree folder, SyncCallback callback) {
        this.owner = owner;
        this.folder = folder;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        removeFolder((Void) result);
    }

    public void onFailure(String errorCode, String errorMessage) {
        callback.onFailure(errorCode, errorMessage);
    }

    public void removeFolder(Void result) {
        folder.updateDrawingCount();
        owner.localStore.saveProject(folder);
        owner.localStore.saveCatalogue(folder);
        folder.setSyncing(false);
        SyncCallback internalCallback = new ProjectRemoveFinishCallback(this);
        // The caller's callback hears back only when this second request ends, through
        // ProjectRemoveFinishCallback.
        owner.requester.loadProjectUsers(folder, internalCallback);
    }
}
