/*
 * Final step of an upload: once addDrawing accepts the entry, this adds it to the cached tree and
 * copies the uploaded file into the node's local cache path. It then updates the count and remark,
 * saves the project, and reports the new entry's id.
 */
package app.cache.tree;

import app.files.FileUtils;

import java.io.File;

public class UploadResultCallback implements TransferCallback {

    public final CloudProjectManager owner;
    public final String projectId;
    public final CloudFileInfo entry;
    public final StringBuffer info;
    public final File file;
    public final TransferCallback callback;

    public UploadResultCallback(CloudProjectManager owner, File file, String projectId, CloudFileInfo entry, StringBuffer info, TransferCallback callback) {
        this.owner = owner;
        this.file = file;
        this.projectId = projectId;
        this.entry = entry;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final String key) {
        final TreeCache project = owner.findProject(projectId);
        // No callback is made when the project has left the cache meanwhile.
        if (project == null) return;

        final TreeNode node = new TreeNode(this.entry);
        project.addNode(node);

        String dest = owner.localStore.nodePath(this.projectId, node);
        FileUtils.copyFile(file, dest); // save uploaded drawing

        String entryKey = entry.id;
        project.updateFileCount();
        // info holds the remark filled by addDrawing.
        project.setRemark(info.toString());
        owner.localStore.saveProjectInfo(project);
        owner.localStore.saveFileInfo(project);

        callback.onSuccess(entryKey);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        callback.onError(errorCode, errorMsg);
    }

    @Override
    public void onProgress(int percent) {
    }
}
