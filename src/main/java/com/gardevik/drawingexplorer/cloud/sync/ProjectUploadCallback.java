/*
 * After an upload succeeds, records the new file in the folder's catalogue and saves it. A null
 * folder skips that step and only reports success.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class ProjectUploadCallback implements SyncCallback {
    final CloudFileManager owner;
    final CloudFileInfo source;
    final ProjectTree folder;
    final StringBuffer buffer;
    final SyncCallback callback;

    ProjectUploadCallback(CloudFileManager owner, CloudFileInfo source, ProjectTree folder,
                          StringBuffer buffer, SyncCallback callback) {
        this.owner = owner;
        this.source = source;
        this.folder = folder;
        this.buffer = buffer;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        uploadFile((Void) result);
    }

    public void onFailure(String errorCode, String errorMessage) {
        callback.onFailure(errorCode, errorMessage);
    }

    public void uploadFile(Void result) {
        if (folder != null) {
            // The node is built from the uploaded file's info. The buffer is read only at this
            // point, so whatever text it holds at success time becomes the folder record.
            CatalogueNode newnode = new CatalogueNode(source);
            folder.addNode(newnode);
            folder.setRecord(buffer.toString());
            owner.localStore.saveCatalogue(folder);
            owner.localStore.saveProject(folder);
        }
        callback.onSuccess(result);
    }
}
