/*
 * Runs after the server deletes a project. It drops the project's id and tree from memory, deletes
 * its local folder, saves the id list, then reports success.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class ProjectDeleteCallback implements SyncCallback {
    final CloudFileManager owner;
    final String projectId;
    final SyncCallback callback;

    ProjectDeleteCallback(CloudFileManager owner, String projectId, SyncCallback callback) {
        this.owner = owner;
        this.projectId = projectId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        deleteProject((Void) result);
    }

    public void onFailure(String errorCode, String errorMessage) {
        callback.onFailure(errorCode, errorMessage);
    }

    public void deleteProject(Void result) {
        owner.session.remove(projectId);
        for (int i = 0; i < owner.projects.size(); i++) {
            ProjectTree item = (ProjectTree) owner.projects.get(i);
            if (projectId.equals(item.getProjectId())) {
                owner.projects.remove(i);
                // Stops at the first match, so the indexes that shift after remove are never read.
                // If no tree matches, the folder delete and the id save still run.
                break;
            }
        }
        owner.localStore.deleteProjectFolder(projectId);
        owner.localStore.saveProjectIds(owner.session);
        callback.onSuccess(result);
    }
}
