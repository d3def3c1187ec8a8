/*
 * On server success, asks the manager to download data for the node, removes the node from the
 * project tree, recomputes the drawing count, stores the buffer's text as the record and saves
 * project and catalogue before forwarding success; failures pass through unchanged.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class RemoveCommentCallback implements SyncCallback<Void> {
    private final CloudFileManager owner;
    private final String id;
    private final CatalogueNode node;
    private final ProjectTree tree;
    private final StringBuffer content;
    private final SyncCallback callback;

    RemoveCommentCallback(CloudFileManager manager, String projectId, CatalogueNode catalogueNode, ProjectTree projectTree, StringBuffer buffer, SyncCallback next) {
        owner = manager;
        id = projectId;
        node = catalogueNode;
        tree = projectTree;
        content = buffer;
        callback = next;
    }

    @Override
    public void onSuccess(Void result) {
        owner.downloadNodes(id, node);

        tree.removeNode(node);
        // Recounted after the removal, so the count no longer includes the removed node.
        tree.updateDrawingCount();
        // The buffer is read only at success time, so its contents at that moment become the
        // project's record.
        tree.setRecord(content.toString());
        owner.localStore.saveProject(tree);
        owner.localStore.saveCatalogue(tree);

        callback.onSuccess(result);
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
