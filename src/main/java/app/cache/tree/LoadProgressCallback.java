/*
 * Continues the sequential reload started by ProjectsLoadCallback. Each successful syncFromCloud
 * either syncs the next project from the cursor or, once all are done, clears syncing, saves the
 * id list, deletes stale local copies using the file lists captured before the reload, and reports
 * success. An error saves the ids gathered so far and ends the chain, leaving later projects
 * unloaded.
 */
package app.cache.tree;

import java.util.LinkedList;
import java.util.Map;

public class LoadProgressCallback implements ResultCallback<Void> {

    public final ProjectsLoadCallback owner;
    public final ProjectCursor cursor;

    /**
     * Maps a project name to the LinkedList of files captured before the reload; projects not
     * cached then have no list.
     */
    public final Map entriesByProject;

    public LoadProgressCallback(ProjectsLoadCallback owner, ProjectCursor cursor, Map entriesByProject) {
        this.owner = owner;
        this.cursor = cursor;
        this.entriesByProject = entriesByProject;
    }

    @Override
    public void onSuccess(Void result) {
        if (cursor.isExhausted()) {
            owner.owner.syncing = false;

            owner.owner.localStore.saveProjectIds(owner.owner.currentProject);
            for (int i = 0; i < owner.owner.projects.size(); i++) {
                TreeCache project = owner.owner.projects.get(i);
                LinkedList<CloudFileInfo> files = (LinkedList<CloudFileInfo>) entriesByProject.get(project.getName());
                if (files != null) {
                    owner.owner.deleteStaleFiles(project, files);
                }
            }
            owner.callback.onSuccess(result);
        } else {
            TreeCache project = cursor.nextProject();
            // Passes itself again, so the chain advances one project per callback.
            owner.owner.syncFromCloud(project, this);
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        owner.owner.localStore.saveProjectIds(owner.owner.currentProject);

        owner.callback.onError(errorCode, errorMsg);

    }
}
