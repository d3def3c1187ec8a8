/*
 * Reconciles the loaded projects with the list the server returned. Each remote project either
 * updates the local tree with the same id or is added as a new one, and each local tree whose id
 * is absent from the list is dropped. Every project that is updated or added is saved, the session
 * ids are adjusted and persisted, and the manager is marked online before success is forwarded.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SyncListCallback implements SyncCallback<Void> {
    private final CloudFileManager owner;
    private final List remoteProjects;
    private final SyncCallback callback;

    SyncListCallback(CloudFileManager manager, List list, SyncCallback next) {
        owner = manager;
        remoteProjects = list;
        callback = next;
    }

    @Override
    public void onSuccess(Void result) {
        int total = remoteProjects.size();
        // Collects every remote id so that the second pass can find local projects the server no
        // longer lists.
        Set projectIds = new HashSet();
        for (int i = 0; i < total; i++) {
            Project remoteProject = (Project) remoteProjects.get(i);
            projectIds.add(remoteProject.id);

            int localTotal = owner.projects.size();
            ProjectTree localProject = null;
            // Linear search by project id; with n remote and m local projects this is up to n×m
            // comparisons.
            for (int j = 0; j < localTotal; j++) {
                ProjectTree t = (ProjectTree) owner.projects.get(j);
                if (remoteProject.id.equals(t.getProjectId())) {
                    localProject = t;
                    break;
                }
            }

            if (localProject != null) {
                // Syncing is set only when the server record differs from the stored one; e.g.
                // remote "r2" against local "r1" sets it, while equal records clear it.
                localProject.setSyncing(!remoteProject.record.equals(localProject.getRecord()));
                localProject.setProject(remoteProject);
            } else {
                localProject = new ProjectTree(remoteProject);
                // New projects start with an empty record and syncing set, so they count as out of
                // date until a record is stored.
                localProject.setRecord("");
                localProject.setSyncing(true);

                owner.projects.add(localProject);
                owner.session.add(localProject.getProjectId());
            }

            owner.localStore.saveProject(localProject);
        }

        // Collects positions rather than trees; they are in ascending order because the loop walks
        // forward.
        List removeProjects = new ArrayList();
        int localTotal = owner.projects.size();
        for (int i = 0; i < localTotal; i++) {
            ProjectTree localProject = (ProjectTree) owner.projects.get(i);
            if (!projectIds.contains(localProject.getProjectId())) {
                removeProjects.add(i);
                owner.session.remove(localProject.getProjectId());
            }
        }

        // Remove from the back so the collected indices stay valid
        for (int i = removeProjects.size() - 1; i >= 0; i--) {
            // Unboxed to int so that List.remove(int) removes by position rather than searching
            // for an equal Integer object.
            int pos = (Integer) removeProjects.get(i);
            owner.projects.remove(pos);
        }

        // Reaching this point means the server answered, so the manager leaves offline mode before
        // the session ids are saved.
        owner.offline = false;
        owner.localStore.saveProjectIds(owner.session);

        callback.onSuccess(null);
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
