/*
 * Final step of a folder removal: saves the folder's upload tasks, then reports success to the
 * original caller.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class ProjectRemoveFinishCallback implements SyncCallback {
    final ProjectRemoveCallback parent;

    ProjectRemoveFinishCallback(ProjectRemoveCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object result) {
        afterFolderRemoved((Void) result);
    }

    public void onFailure(String errorCode, String errorMessage) {
        // A failed user load reaches the caller as a failure, even though the project and
        // catalogue were already saved.
        parent.callback.onFailure(errorCode, errorMessage);
    }

    public void afterFolderRemoved(Void result) {
        parent.owner.localStore.saveUploadTasks(parent.folder);
        parent.callback.onSuccess(result);
    }
}
