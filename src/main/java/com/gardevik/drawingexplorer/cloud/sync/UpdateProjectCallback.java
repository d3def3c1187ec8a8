/*
 * On server success, renames the node's data to the new name, stores the buffer's current text as
 * the project record and saves catalogue then project before forwarding success; failure is
 * forwarded unchanged.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class UpdateProjectCallback implements SyncCallback<Void> {
    final CloudFileManager owner;
    final CatalogueNode entity;
    final String newName;
    final ProjectTree tree;
    final StringBuffer content;
    final SyncCallback callback;

    UpdateProjectCallback(CloudFileManager manager, CatalogueNode node, String name, ProjectTree projectTree, StringBuffer buffer, SyncCallback next) {
        this.owner = manager;
        this.entity = node;
        this.newName = name;
        this.tree = projectTree;
        this.content = buffer;
        this.callback = next;
    }

    @Override
    public void onSuccess(Void result) {
        // The rename is applied locally only after the server has accepted it, so a failed request
        // leaves the old name.
        entity.getData().name = newName;
        tree.setRecord(content.toString());
        owner.localStore.saveCatalogue(tree);
        owner.localStore.saveProject(tree);

        callback.onSuccess(result);
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
