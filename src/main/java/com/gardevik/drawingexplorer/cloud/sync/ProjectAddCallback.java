/*
 * Runs after the server adds a project. It registers and stores the project locally, queues an
 * upload task for the current user, then reports success. Failures go straight to the wrapped
 * callback.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import com.gardevik.drawingexplorer.GApplication;

class ProjectAddCallback implements SyncCallback {
    final CloudFileManager owner;
    final Project source;
    final SyncCallback callback;

    ProjectAddCallback(CloudFileManager owner, Project source, SyncCallback callback) {
        this.owner = owner;
        this.source = source;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        addProject((Void) result);
    }

    public void onFailure(String errorCode, String errorMessage) {
        callback.onFailure(errorCode, errorMessage);
    }

    public void addProject(Void result) {
        ProjectTree ptree = new ProjectTree(source);
        owner.projects.add(ptree);
        // The tree joins both the project list and the session id list, and saveProjectIds writes
        // the session out.
        owner.session.add(ptree.getProjectId());

        owner.localStore.saveProjectIds(owner.session);
        owner.localStore.saveProject(ptree);

        UploadTask task = new UploadTask();
        task.id = GApplication.getInstance().userId;
        task.name = GApplication.getInstance().userName;
        // The task carries the logged-in user's id and name with state 2. Tasks are saved after
        // addUpload, so the new entry is included.
        task.state = 2;
        ptree.addUpload(task);
        owner.localStore.saveUploadTasks(ptree);

        callback.onSuccess(result);
    }
}
