package com.gardevik.drawingexplorer.cloud.sync;

/**
 * After the server confirms that the user quit a project, this drops it from the session ids and
 * the loaded list, then persists the session.
 */
class RemoveProjectCallback implements SyncCallback<Void> {
    private final CloudFileManager owner;
    private final String projectId;
    private final SyncCallback callback;

    RemoveProjectCallback(CloudFileManager manager, String id, SyncCallback next) {
        owner = manager;
        projectId = id;
        callback = next;
    }

    @Override
    public void onSuccess(Void result) {
        owner.session.remove(projectId);

        ProjectTree project = owner.findProject(projectId);
        owner.projects.remove(project);

        // The session is saved only after both the session and the in-memory list are updated.
        owner.localStore.saveProjectIds(owner.session);

        callback.onSuccess(result);
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
