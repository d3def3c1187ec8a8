/*
 * Rebuilds the owner's project list from a fresh server list. It keeps the old drawings of each
 * project id, clears the projects and session ids, then syncs the new projects one at a time
 * through ProjectReloadStepCallback.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class ProjectReloadCallback implements SyncCallback {
    final CloudFileManager owner;
    final List list;
    final SyncCallback callback;

    ProjectReloadCallback(CloudFileManager owner, List list, SyncCallback callback) {
        this.owner = owner;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        reloadProjects((Void) result);
    }

    public void onFailure(String errorCode, String errorMessage) {
        callback.onFailure(errorCode, errorMessage);
    }

    public void reloadProjects(Void result) {
        // Drawings are gathered before the clear and keyed by project id, so the step callback can
        // later remove files that are no longer in the reloaded trees.
        Map<String, LinkedList<NamedStringList>> drawingMap = new HashMap<String, LinkedList<NamedStringList>>();
        int i;
        for (i = 0; i < owner.projects.size(); i++) {
            ProjectTree tree = (ProjectTree) owner.projects.get(i);
            LinkedList<NamedStringList> list = new LinkedList<NamedStringList>();
            // Each list is collected starting from the project's root catalogue.
            tree.collectDrawings(tree.getProject().rootCatalogueId, list);
            drawingMap.put(tree.getProjectId(), list);
        }
        owner.projects.clear();
        owner.session.clear();

        ProjectLoadIterator iterator = new ProjectLoadIterator(this);
        ProjectReloadStepCallback iterCallback = new ProjectReloadStepCallback(this, iterator,
                drawingMap);
        // An empty list saves the emptied ids and reports success at once; offline is left
        // unchanged.
        if (!iterator.isDone()) {
            // Only the first project is synced here; the step callback chains the rest.
            ProjectTree nextItem = iterator.nextItem();
            owner.syncProject(nextItem, iterCallback);
        } else {
            owner.localStore.saveProjectIds(owner.session);
            callback.onSuccess(result);
        }
    }
}
