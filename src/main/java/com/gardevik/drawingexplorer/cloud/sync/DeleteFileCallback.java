/*
 * Continues a sync step once the server reports success: it records the upload task in the project
 * tree, persists the tree's upload tasks, then tells the next callback with a null result;
 * failures pass through unchanged.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class DeleteFileCallback implements SyncCallback<Void> {
    private final CloudFileManager owner;
    private final ProjectTree tree;
    private final UploadTask task;
    private final SyncCallback callback;

    DeleteFileCallback(CloudFileManager manager, ProjectTree projectTree, UploadTask uploadTask, SyncCallback next) {
        owner = manager;
        tree = projectTree;
        task = uploadTask;
        callback = next;
    }

    @Override
    public void onSuccess(Void result) {
        tree.addUpload(task);
        // Saved after addUpload so that the stored task list already includes the new task.
        owner.localStore.saveUploadTasks(tree);

        callback.onSuccess(null);
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
