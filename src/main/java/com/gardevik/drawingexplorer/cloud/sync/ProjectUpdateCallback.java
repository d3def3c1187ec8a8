/*
 * After the server accepts a rename, sets the new name on the matching project, saves it, then
 * reports success.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class ProjectUpdateCallback implements SyncCallback {
    final CloudFileManager owner;
    final String projectId;
    final String newValue;
    final SyncCallback callback;

    ProjectUpdateCallback(CloudFileManager owner, String projectId, String newValue,
                          SyncCallback callback) {
        this.owner = owner;
        this.projectId = projectId;
        this.newValue = newValue;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        updateProjectInfo((Void) result);
    }

    public void onFailure(String errorCode, String errorMessage) {
        callback.onFailure(errorCode, errorMessage);
    }

    public void updateProjectInfo(Void result) {
        for (int i = 0; i < owner.projects.size(); i++) {
            ProjectTree item = (ProjectTree) owner.projects.get(i);
            if (projectId.equals(item.getProjectId())) {
                item.getProject().name = newValue;
                owner.localStore.saveProject(item);
                break;
            }
        }
        callback.onSuccess(result);
    }
}
