/*
 * On server success, drops the upload with the given id from the project tree, persists the tree's
 * upload tasks and then notifies the next callback with null; failure codes and messages are
 * forwarded unchanged.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class DeleteFolderCallback implements SyncCallback<Void> {
    private final CloudFileManager owner;
    private final ProjectTree tree;
    private final String id;
    private final SyncCallback callback;

    DeleteFolderCallback(CloudFileManager manager, ProjectTree projectTree, String uploadId, SyncCallback next) {
        owner = manager;
        tree = projectTree;
        id = uploadId;
        callback = next;
    }

    @Override
    public void onSuccess(Void result) {
        tree.removeUpload(id);
        // Persisting right after the removal keeps the stored task list in step with the tree.
        owner.localStore.saveUploadTasks(tree);

        callback.onSuccess(null);
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
