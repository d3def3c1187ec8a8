/*
 * On server success, sets the stored message of the upload with the given id to the new text,
 * persists the tree's upload tasks and reports success with null; failures are forwarded
 * unchanged.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class RenameFileCallback implements SyncCallback<Void> {
    private final CloudFileManager owner;
    private final ProjectTree tree;
    private final String id;
    private final String message;
    private final SyncCallback callback;

    RenameFileCallback(CloudFileManager manager, ProjectTree projectTree, String uploadId, String uploadMessage, SyncCallback next) {
        owner = manager;
        tree = projectTree;
        id = uploadId;
        message = uploadMessage;
        callback = next;
    }

    @Override
    public void onSuccess(Void result) {
        tree.setUploadMessage(id, message);
        owner.localStore.saveUploadTasks(tree);

        callback.onSuccess(null);
    }

    /**
     * The parameter shadows the field of the same name, so the message forwarded here is the
     * failure text, not the new upload message.
     */
    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
