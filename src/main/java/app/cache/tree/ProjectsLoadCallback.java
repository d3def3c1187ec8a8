/*
 * Runs after listProjects fills projectInfos. It captures each cached project's file list, empties
 * projects and the name list, and then rebuilds them one project at a time through ProjectCursor
 * and LoadProgressCallback.
 */
package app.cache.tree;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProjectsLoadCallback implements ResultCallback<Void> {

    public final CloudProjectManager owner;
    public final List projectInfos;
    public final ResultCallback callback;

    public ProjectsLoadCallback(CloudProjectManager owner, List projectInfos, ResultCallback callback) {
        this.owner = owner;
        this.projectInfos = projectInfos;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Void result) {

        final Map<String, LinkedList<CloudFileInfo>> entries = new HashMap<>();

        for (int i = 0; i < this.owner.projects.size(); i++) {
            final TreeCache project = this.owner.projects.get(i);
            LinkedList<CloudFileInfo> files = new LinkedList<>();
            DrawingInfo info = project.getInfo();
            // The list is taken before clearing so LoadProgressCallback can compare old remote
            // paths with the reloaded tree; collectFiles starts from info.checksum.
            project.collectFiles(info.checksum, files);
            entries.put(project.getName(), files);
        }

        this.owner.projects.clear();
        this.owner.currentProject.clearItems();

        final ProjectCursor cursor = new ProjectCursor(this);
        ResultCallback<Void> cb = new LoadProgressCallback(this, cursor, entries);

        // With no cloud projects, success is reported at once; on this path syncing is not reset
        // and the emptied id list is not saved.
        if (cursor.isExhausted()) {
            callback.onSuccess(result);
        } else {
            TreeCache project = cursor.nextProject();
            owner.syncFromCloud(project, cb);
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        callback.onError(errorCode, errorMsg);
    }
}
