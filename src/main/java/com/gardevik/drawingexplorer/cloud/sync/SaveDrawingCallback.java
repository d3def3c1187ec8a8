/*
 * Completes a drawing upload. When the request succeeds and the project is loaded, the new file
 * becomes a node in the tree, the uploaded local file is copied to that node's storage path, and
 * the count, record, project and catalogue are saved. Either way the new file id reaches the
 * upload's callback. Errors are forwarded to that callback, and progress reports are ignored.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import com.gardevik.drawingexplorer.fileManager.FileUtils;

class SaveDrawingCallback implements RequestCallback {
    final DrawingUploadCallback owner;
    final CloudFileInfo file;
    final StringBuffer content;

    SaveDrawingCallback(DrawingUploadCallback task, CloudFileInfo info, StringBuffer buffer) {
        this.owner = task;
        this.file = info;
        this.content = buffer;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(String result) {
        // If the project is not loaded, nothing is saved locally, but owner.callback still
        // receives the new file id.
        ProjectTree tree = owner.owner.findProject(owner.projectId);
        if (tree != null) {
            CatalogueNode node = new CatalogueNode(file);
            tree.addNode(node);
            // The storage path is computed from the project id and the node that has just been
            // added.
            String path = owner.owner.localStore.nodeFilePath(owner.projectId, node);
            FileUtils.copyFile(owner.file, path);

            String fileId = file.id;
            tree.updateDrawingCount();
            // The record is the buffer's text at the moment the request succeeds.
            tree.setRecord(content.toString());
            owner.owner.localStore.saveProject(tree);
            owner.owner.localStore.saveCatalogue(tree);

            owner.callback.onSuccess(fileId);
        } else {
            owner.callback.onSuccess(file.id);
        }
    }

    @Override
    public void onError(String code, String message) {
        owner.callback.onError(code, message);
    }
}
