/*
 * After the server confirms the replacement, removes the old node's local file and its entry in
 * the project tree, updates the drawing count and record, and saves project and catalogue; success
 * is forwarded whether or not the node was found.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class ReplaceFileCallback implements SyncCallback<Void> {
    final CloudFileManager owner;
    final ProjectTree tree;
    final String id;
    final String folderId;
    final StringBuffer content;
    final SyncCallback callback;

    ReplaceFileCallback(CloudFileManager manager, ProjectTree projectTree, String nodeId, String folder, StringBuffer buffer, SyncCallback next) {
        owner = manager;
        tree = projectTree;
        id = nodeId;
        folderId = folder;
        content = buffer;
        callback = next;
    }

    @Override
    public void onSuccess(Void result) {
        CatalogueNode node = tree.findNode(id);
        // If the id no longer matches any node, nothing local changes, but success is still
        // reported to the next callback.
        if (node != null) {
            owner.localStore.deleteFileNode(folderId, node);
            tree.removeNode(node);
            tree.updateDrawingCount();
            // The record is taken from the buffer as it stands when the server replies.
            tree.setRecord(content.toString());
            owner.localStore.saveProject(tree);
            owner.localStore.saveCatalogue(tree);
        }

        callback.onSuccess(result);
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
