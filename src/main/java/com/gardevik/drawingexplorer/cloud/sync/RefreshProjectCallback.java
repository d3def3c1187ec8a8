/*
 * After the server step succeeds, persists the project tree's upload tasks and then signals
 * success with a null result to the next callback; failures are passed on unchanged.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class RefreshProjectCallback implements SyncCallback<Void> {
    private final CloudFileManager owner;
    private final ProjectTree tree;
    private final SyncCallback callback;

    RefreshProjectCallback(CloudFileManager manager, ProjectTree target, SyncCallback next) {
        owner = manager;
        tree = target;
        callback = next;
    }

    @Override
    public void onSuccess(Void result) {
        // Saved before notifying, so the next callback already sees the stored state updated.
        owner.localStore.saveUploadTasks(tree);

        callback.onSuccess(null);
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
