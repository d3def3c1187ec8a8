/*
 * Background task that syncs each drawing in the dialog's list with the cloud, one at a time, and
 * reports a state code per drawing to the dialog's list rows. For each drawing it refreshes the
 * member list from the server, fetches outdated member layers and uploads the user's own layer
 * when the document is dirty. It then removes viewports of users no longer listed, saves cloud
 * records and syncs media files. Codes 1 (begun), 2 (succeeded), 3 (failed) and 4 (stopped) are
 * published from the background thread and applied on the UI thread. A stop request on the dialog
 * is checked between drawings and between media transfers.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.os.AsyncTask;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.DrawingView;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.GCloudFileOperator.OperationResult;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.CloudResult;
import com.gardevik.drawingexplorer.cloud.sync.DrawingComment;
import com.gardevik.drawingexplorer.viewer.drawing.DrawingDocument;
import com.gardevik.drawingexplorer.viewer.drawing.EntityLayer;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class DrawingSyncTask extends AsyncTask {
    /**
     * Message from the last failed cloud call. onSyncProgress tests it with the drawing view's
     * isTrueFlag when it shows a failure.
     */
    private String errorMessage;
    private String errorDetail;  // 显示给用户的错误描述

    /**
     * Index into the dialog's drawings of the row that the next progress code applies to. It is
     * reset to 0 in onPreExecute and advances after each code other than 1.
     */
    private int progressIndex;
    final SyncAllDialog dialog;

    DrawingSyncTask(SyncAllDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Fetches the drawing's member list and asset text from the cloud and replaces the scene's
     * members with the fetched list, carrying over each user's local version. Returns whether the
     * fetch succeeded. On failure it stores the result's message and detail for the progress
     * handler.
     */
    private boolean syncScene(DrawingView accessor) {
        DrawingScene scene = (DrawingScene) accessor.getScene();
        List commentList = new ArrayList();
        StringBuffer asset = new StringBuffer();
        CloudResult comment_result = CloudFileManager.getInstance().commitList(scene.getCloudFileId(), scene.getShareKey(), commentList, asset);
        if (comment_result.success) {
            scene.openAsset(asset.toString());
            List members = scene.getMembers();
            // The old members are copied before clearing because the scene's own list is cleared
            // in place and then refilled from the fetched list.
            List oldMembers = new ArrayList();
            oldMembers.addAll(members);
            members.clear();
            boolean cloneFileSet = false;
            Iterator iter = commentList.iterator();
            while (iter.hasNext()) {
                DrawingComment comment = (DrawingComment) iter.next();
                Iterator iter2 = oldMembers.iterator();
                while (iter2.hasNext()) {
                    DrawingComment oldComment = (DrawingComment) iter2.next();
                    // Members are matched by creating user id. A user new to this drawing keeps
                    // whatever localVersion the fetched comment carried.
                    if (oldComment.createUserId.equals(comment.createUserId)) {
                        comment.localVersion = oldComment.localVersion;
                        break;
                    }
                }
                members.add(comment);
                // The flag stays true once hasFile reports false for any member, so one
                // commitProject call below covers all such members. For example, with members A
                // and B where only B has no file, the flag is set at B.
                if (cloneFileSet == false) {
                    cloneFileSet = !CloudFileManager.getInstance().hasFile(scene.getCloudFileId(), comment.createUserId);
                }
            }

            // If commitProject fails, its message and detail replace the error and false is
            // returned, even though the member fetch itself worked.
            if (cloneFileSet) {
                CloudResult commit_result = CloudFileManager.getInstance().commitProject(scene.getCloudFileId());
                if (!commit_result.success) {
                    errorMessage = commit_result.message;
                    errorDetail = commit_result.detail;
                    return false;
                }
            }
        } else {
            errorMessage = comment_result.message;
            errorDetail = comment_result.detail;
        }
        return comment_result.success;
    }

    /**
     * Removes each viewport of the rendered document whose name matches no member's createUserId,
     * so layers of users dropped from the server list are removed locally.
     */
    private void removeUnlistedEntities(DrawingView accessor) {
        DrawingScene scene = (DrawingScene) accessor.getScene();
        DrawingDocument document = scene.renderScene();
        int vpCount = document.getViewportCount();
        List removedVp = new ArrayList();
        for (int i = 0; i < vpCount; ++i) {
            EntityLayer drawing_vp = document.getViewport(i);
            List dcList = scene.getMembers();
            boolean found = false;
            for (int j = 0; j < dcList.size(); ++j) {
                DrawingComment comment = (DrawingComment) dcList.get(j);
                String userId = drawing_vp.getName();
                if (userId.equals(comment.createUserId)) {
                    found = true;
                    break;
                }
            }
            if (found == false) {
                removedVp.add(drawing_vp);
            }
        }

        // Removal happens in a second loop after the scan, so the viewport indices used while
        // scanning stay valid.
        for (int i = 0; i < removedVp.size(); ++i) {
            EntityLayer drawing_vp = (EntityLayer) removedVp.get(i);
            document.removeViewport(drawing_vp);
        }
    }

    /**
     * 同步媒体文件，返回同步状态.
     */
    private Integer syncMedia(DrawingView accessor) {
        // Starts as 2 (succeeded). It becomes 3 on a failed listing or transfer, and 4 when a stop
        // is requested during transfers.
        Integer progress_value = 2;
        DrawingScene scene = (DrawingScene) accessor.getScene();

        String filePath = CloudFileManager.getInstance().getFileEntry(scene.getCloudFileId(),
                scene.getShareKey()).remotePath;
        // Remote and local media folders sit beside the drawing file and are named after its path
        // without the extension. For example, remote path a/b.dwg gives a/b, and media for user u
        // goes under a/b/u/media/.
        String remoteDirPath = filePath.substring(0, filePath.lastIndexOf("."));

        String localPath = CloudFileManager.getInstance().resolveLocalPath(scene.getCloudFileId(),
                scene.getShareKey());
        String localDirPath = localPath.substring(0, localPath.lastIndexOf("."));

        List members = scene.getMembers();
        // 开始同步
        List downloadList = new ArrayList();
        List uploadList = new ArrayList();
        boolean changed = false;
        Iterator iter = members.iterator();
        while (iter.hasNext()) {
            DrawingComment comment = (DrawingComment) iter.next();
            String mediaPath = comment.createUserId + "/media/";
            // Only the current user's own entry and the entries of shared members are considered.
            if (comment.createUserId.equals(GApplication.getInstance().userId) || comment.isShared()) {
                // 获取媒体数量如果有，打包返回
                List mediaFiles = new ArrayList();
                boolean ok = scene.renderScene().collectFilesForLayout(mediaFiles, comment.createUserId);
                // changed becomes true at the first collect call that returns true and then stays
                // true.
                changed = (changed == false ? ok : changed);
                if (mediaFiles.size() == 0) {
                    continue;
                }

                String remoteMediaPath = remoteDirPath + "/" + mediaPath;
                OperationResult remoteMedia = dialog.fileOperator.listFiles(remoteMediaPath);
                // Any nonzero code is taken as a failed listing, and this drawing ends with state
                // 3 and the network error text.
                if (remoteMedia.code != 0) {
                    errorDetail = dialog.context.getString(R.string.network_error);
                    progress_value = 3;
                    return progress_value;
                }
                List remoteFiles = remoteMedia.fileNames;

                String localMediaPath = localDirPath + "/" + mediaPath;
                List localFiles = accessor.listEntries(localMediaPath);
                // The local media folder is created only when remote files exist and none are
                // listed locally. mkdir creates only the last folder level.
                if (localFiles.size() == 0 && remoteFiles.size() > 0) {
                    File dir = new File(localMediaPath);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                }

                // A file the layout references is queued for upload if it exists locally but not
                // remotely, and for download if it exists remotely but not locally. Files present
                // in both places or in neither are left alone. Queued paths are relative
                // (userId/media/name), so either root can be prefixed later.
                for (int j = 0; j < mediaFiles.size(); ++j) {
                    String mfile_name = (String) mediaFiles.get(j);
                    if (localFiles.contains(mfile_name)) {
                        if (remoteFiles != null && !remoteFiles.contains(mfile_name)) {
                            uploadList.add(mediaPath + mfile_name);
                        }
                    } else {
                        // download
                        if (remoteFiles != null && remoteFiles.contains(mfile_name)) {
                            downloadList.add(mediaPath + mfile_name);
                        }
                    }
                }
            }
        }

        int downloadLen = downloadList.size();
        int uploadLen = uploadList.size();
        if (downloadLen + uploadLen > 0) {

            // 先处理下载数据
            boolean stopping = false;
            // Downloads run before uploads. The first failed transfer returns 3 at once, so later
            // files are not transferred.
            for (int j = 0; j < downloadLen; ++j) {
                if (this.dialog.stopRequested) {
                    progress_value = 4;
                    stopping = true;
                    break;
                }
                String mfile_name = (String) downloadList.get(j);
                String remoteMediaPath = remoteDirPath + "/" + mfile_name;
                String localFilePath = localDirPath + "/" + mfile_name;
                OperationResult mediaResult = dialog.fileOperator.downloadFile(remoteMediaPath, localFilePath);
                if (mediaResult.code != 0) {
                    progress_value = 3;
                    return progress_value;
                }
            }

            // 再处理上传数据
            for (int j = 0; j < uploadLen; ++j) {
                // A stop seen during downloads also skips the uploads here, because the flag is
                // still set; the stopping flag then makes the method return 4.
                if (this.dialog.stopRequested) {
                    progress_value = 4;
                    stopping = true;
                    break;
                }
                String mfile_name = (String) uploadList.get(j);
                String remoteMediaPath = remoteDirPath + "/" + mfile_name;
                String localFilePath = localDirPath + "/" + mfile_name;
                OperationResult mediaResult = dialog.fileOperator.uploadFile(remoteMediaPath, "0", localFilePath);
                if (mediaResult.code != 0) {
                    progress_value = 3;
                    return progress_value;
                }
            }
            if (stopping) {
                return 4;
            }
        }
        return progress_value;
    }

    /**
     * Runs on the background thread and always returns null; outcomes are reported only through
     * publishProgress. Each drawing gets 1 before its work starts and one final code after it. The
     * first failure ends the whole run, so the remaining drawings keep state 0.
     */
    protected Integer runSync(String... params) {
        Integer progress_value = 1;
        Iterator iter = this.dialog.drawings.iterator();
        while (iter.hasNext()) {
            if (this.dialog.stopRequested) {
                progress_value = 4;
                publishProgress(progress_value);
                break;
            }

            progress_value = 1;
            publishProgress(progress_value);

            DrawingView accessor = (DrawingView) iter.next();
            if (!syncScene(accessor)) {
                progress_value = 3;
                publishProgress(progress_value);
                break;
            }

            DrawingScene scene = (DrawingScene) accessor.getScene();
            DrawingDocument document = scene.renderScene();
            boolean dirty = document.isDirty();

            // check it own layout.
            List members = scene.getMembers();
            // When the local document has unsaved changes and the user is not yet a member, an
            // entry for the user is added so the loop below uploads the user's layer. The entry's
            // shared flag comes from the file's cloud setting.
            if (dirty) {
                boolean existed = false;
                Iterator citer = members.iterator();
                while (citer.hasNext()) {
                    DrawingComment comment = (DrawingComment) citer.next();
                    if (comment.createUserId.equals(GApplication.getInstance().userId)) {
                        existed = true;
                        break;
                    }
                }

                if (!existed) {
                    // add yourself into members.
                    DrawingComment invalidComment = new DrawingComment();
                    invalidComment.createUserId = GApplication.getInstance().userId;
                    invalidComment.setShared(CloudFileManager.getInstance().isSettingEnabled(scene.getCloudFileId()));
                    members.add(invalidComment);
                }
            }

            // 如果本地目录不存在，则创建该目录.
            String filePath = CloudFileManager.getInstance().resolveLocalPath(scene.getCloudFileId(), scene.getShareKey());
            // Layer files go in a folder named after the drawing's local path without its
            // extension.
            String allLayPath = filePath.substring(0, filePath.lastIndexOf("."));
            allLayPath += File.separator;

            File dir = new File(allLayPath);
            if (!dir.exists()) {
                dir.mkdir();
            }

            Iterator iter2 = members.iterator();
            while (iter2.hasNext()) {
                DrawingComment comment = (DrawingComment) iter2.next();

                if (comment.createUserId.equals(GApplication.getInstance().userId)) {
                    // 以最新共享状态为准.
                    scene.updateMemberShared(comment.isShared());

                    // 更新自己的图层.
                    if (comment.isOutdated()) {
                        // An outdated own layer is fetched to a temporary file and passed to
                        // purgeEntities. The document revision is set to the server version, the
                        // document is saved and the temporary file is deleted.
                        String localPath = allLayPath + "tmp_private.gcrx";
                        CloudResult result = CloudFileManager.getInstance().fetchFileInfo(scene.getCloudFileId(),
                                scene.getShareKey(), comment, localPath);
                        if (!result.success) {
                            errorMessage = result.message;
                            errorDetail = result.detail;
                            progress_value = 3;
                            publishProgress(progress_value);
                            // A failure in the own-layer steps publishes 3 and returns, which ends
                            // the whole run and not only this drawing.
                            return null;
                        }
                        comment.localVersion = comment.version;
                        document.purgeEntities(localPath);
                        document.setRevision(comment.version);
                        document.saveDocument(false);

                        File tmpFile = new File(localPath);
                        tmpFile.delete();
                    }

                    if (dirty) {
                        // 上传自己图层到服务器.
                        String xuid = GApplication.getInstance().userId;
                        String commentFile = CloudFileManager.getInstance().buildLocalPath(scene.getCloudFileId(),
                                scene.getShareKey(), xuid);
                        commentFile += ".tmp";
                        // The layer is written one version above the server's. For example, server
                        // version 7 is written and uploaded as 8, and on success the local
                        // version, the server version and the document revision all become 8.
                        int nextVer = comment.version + 1;
                        boolean success = document.writeFile(commentFile, nextVer);
                        if (!success) {
                            errorMessage = "";
                            errorDetail = dialog.context.getString(R.string.uploadcomments)
                                    + dialog.context.getString(R.string.failed);
                            progress_value = 3;
                            publishProgress(progress_value);
                            return null;
                        }

                        File file = new File(commentFile);
                        // If writeFile reported success but no file exists, the upload is skipped
                        // and no error is reported.
                        if (file.exists()) {
                            StringBuffer assetString = new StringBuffer();
                            CloudResult result = CloudFileManager.getInstance().uploadFileVersion(
                                    scene.getCloudFileId(),
                                    scene.getShareKey(),
                                    commentFile,
                                    comment,
                                    assetString
                            );

                            if (result.success) {
                                scene.openAsset(assetString.toString());
                                comment.localVersion = nextVer;
                                comment.version = nextVer;
                                document.setRevision(nextVer);
                                document.resetAndDelete(commentFile);
                            } else {
                                // The temporary layer file is deleted before the failure is
                                // reported.
                                file.delete();
                                errorMessage = result.message;
                                errorDetail = result.detail;
                                progress_value = 3;
                                publishProgress(progress_value);
                                return null;
                            }
                        }
                    }
                } else {
                    // Other members' layers are kept in viewports named by user id. A missing
                    // viewport is created, and an existing one's visibility follows the member's
                    // shared flag.
                    EntityLayer viewport = document.findViewportByName(comment.createUserId);
                    if (viewport == null) {
                        viewport = document.createViewport(comment.createUserId, comment.isShared());
                    } else {
                        viewport.setVisible(comment.isShared());
                    }

                    if (comment.isShared()) {
                        // 更新其他人的图层.
                        if (comment.isOutdated()) {
                            // local path
                            String filePath2 = CloudFileManager.getInstance().buildLocalPath(scene.getCloudFileId(),
                                    scene.getShareKey(), comment.createUserId);

                            // Parent folders of the member's layer file are created with mkdirs
                            // before the fetch.
                            String directory = filePath2.substring(0,
                                    filePath2.lastIndexOf(File.separator) + 1);
                            File file = new File(directory);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            CloudResult result = CloudFileManager.getInstance().fetchFileInfo(
                                    scene.getCloudFileId(),
                                    scene.getShareKey(),
                                    comment,
                                    filePath2
                            );
                            // A failed fetch of another member's layer is not reported as an
                            // error. The old viewport contents and local version stay, and the
                            // drawing can still end as succeeded.
                            if (result.success) {
                                viewport.clearEntities();
                                document.loadViewport(filePath2, viewport);
                                comment.localVersion = comment.version;
                            }
                        } else if (viewport.isEmpty()) {
                            // When the layer is current but its viewport has no entities, for
                            // example because the viewport was just created, the viewport is
                            // filled from the cached file if that file exists.
                            String filePath2 = CloudFileManager.getInstance().buildLocalPath(scene.getCloudFileId(),
                                    scene.getShareKey(), comment.createUserId);
                            File cadFile = new File(filePath2);
                            if (cadFile.exists()) {
                                document.loadViewport(filePath2, viewport);
                            }
                        }
                    }
                }
            }

            // 如果cad文件trash了某些图层，直接在本地拿掉.
            removeUnlistedEntities(accessor);

            // Cloud records are saved before media sync, so they are written even if media sync
            // then fails or stops.
            scene.saveCloudRecords();

            // 同步每个人的照相录音媒体文件
            progress_value = syncMedia(accessor);

            // flushLayer runs only when the document is not showing hidden items.
            if (document.isShowHidden() == false) {
                scene.flushLayer();
            }
            publishProgress(progress_value);

            // 如果用户停止，那么跳出同步.
            if (progress_value == 4) {
                break;
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread after the run and resets the dialog's syncing flag and buttons. The
     * result passed in is always null.
     */
    protected void onSyncFinished(Integer result) {
        this.dialog.resetSyncState();
        super.onPostExecute(result);
    }

    /**
     * Applies a code to the row at progressIndex on the UI thread. Code 1 keeps the index on the
     * same drawing, so that drawing's final code lands on the same row; any other code moves the
     * index to the next drawing.
     */
    protected void onSyncProgress(Integer... values) {
        DrawingView accessor = (DrawingView) this.dialog.drawings.get(progressIndex);
        this.dialog.adapter.setItemState(accessor, values[0]);
        this.dialog.adapter.notifyDataSetChanged();

        if (values[0] != 1) {
            progressIndex++;
        }

        // On failure, if isTrueFlag accepts the stored message, the drawing view is marked busy
        // and the text becomes the close-then-login prompt. A message dialog appears only when the
        // detail text is non-empty.
        if (values[0] == 3) {
            if (errorMessage != null && accessor.isTrueFlag(errorMessage)) {
                accessor.markBusy();
                errorDetail = dialog.context.getString(R.string.doLoginAfterCloseDrawing);
            }
            if (errorDetail != null && errorDetail.length() != 0) {
                MessageDialog.showMessage(this.dialog.context, errorDetail);
            }
        }

        super.onProgressUpdate(values);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds because the task is started with a String array, which Java passes as the
        // Object varargs array itself.
        return this.runSync((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onSyncFinished((Integer) result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the background work starts, so the first progress code goes
        // to row 0.
        this.progressIndex = 0;
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Progress values arrive as an Object array and are copied into an Integer array for the
        // typed handler. The copy throws if any value is not an Integer.
        this.onSyncProgress(Arrays.copyOf(values, values.length, Integer[].class));
    }
}
