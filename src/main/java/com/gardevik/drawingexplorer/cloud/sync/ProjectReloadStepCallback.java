/*
 * Syncs reloaded projects one after another, each success starting the next, then finishes the
 * reload.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.util.LinkedList;
import java.util.Map;

class ProjectReloadStepCallback implements SyncCallback {
    private final ProjectReloadCallback outer;
    private final ProjectLoadIterator iterator;
    private final Map drawingMap;

    ProjectReloadStepCallback(ProjectReloadCallback outer, ProjectLoadIterator iterator, Map drawingMap) {
        this.outer = outer;
        this.iterator = iterator;
        this.drawingMap = drawingMap;
    }

    @Override
    public void onSuccess(Object result) {
        reloadNextProject((Void) result);
    }

    public void onFailure(String errorCode, String errorMessage) {
        // On failure, the saved ids include every project started so far. The failing one is among
        // them, because nextItem registers a project before it is synced. The remaining projects
        // are not loaded.
        outer.owner.localStore.saveProjectIds(outer.owner.session);
        outer.callback.onFailure(errorCode, errorMessage);
    }

    public void reloadNextProject(Void result) {
        if (!iterator.isDone()) {
            ProjectTree nextItem = iterator.nextItem();
            // Passing this as the callback makes the syncs run strictly in sequence.
            outer.owner.syncProject(nextItem, this);
        } else {
            // After the last sync, this marks the owner online, saves the ids and removes stale
            // files for projects that had drawings before. Projects new since the reload have no
            // map entry and are skipped.
            outer.owner.offline = false;
            outer.owner.localStore.saveProjectIds(outer.owner.session);
            for (int i = 0; i < outer.owner.projects.size(); i++) {
                ProjectTree projectTree = (ProjectTree) outer.owner.projects.get(i);
                LinkedList<NamedStringList> drawingList = (LinkedList) drawingMap
                        .get(projectTree.getProjectId());
                if (drawingList != null) {
                    outer.owner.removeStaleFiles(projectTree, drawingList);
                }
            }
            outer.callback.onSuccess(result);
        }
    }
}
