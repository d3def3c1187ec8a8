/*
 * Opens a drawing file into a view's scene, reading local or cloud mode from the intent extras.
 * For a local file it records the path as recent, opens it, then loads the gcrx document, or, if
 * only a gvd file exists, loads that, saves it to the gcrx path and deletes it. For a cloud file
 * it loads the user's own annotations and creates a viewport layer for each other member's
 * comment. On success it hands the scene to the activity and posts ShowDrawingTask; on failure it
 * posts InvalidDrawingTask. It always dismisses the progress dialog and sets readyToOpen, which
 * SceneCancelListener waits on.
 */
package com.gardevik.drawingexplorer;

import android.content.Intent;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.DrawingComment;
import app.files.FileFavoritesStore;
import com.gardevik.drawingexplorer.viewer.drawing.DrawingDocument;
import com.gardevik.drawingexplorer.viewer.drawing.EntityLayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class OpenDrawingTask implements Runnable {
    final MainActivity activity;
    final Intent intent;
    final DrawingView view;
    final String filePath;
    final LoadingDialog progress;

    OpenDrawingTask(
            MainActivity activity, Intent intent, DrawingView view, String filePath,
            LoadingDialog progress) {
        this.activity = activity;
        this.intent = intent;
        this.view = view;
        this.filePath = filePath;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Both flags default to false, so an intent without these extras opens a local file with
        // line type off.
        boolean lineType = intent.getBooleanExtra("IsOpenLineType", false);
        boolean cloudExists = intent.getBooleanExtra("IsCloud", false);
        boolean result;
        DrawingScene scene = (DrawingScene) view.getScene();
        if (!cloudExists) {
            FileFavoritesStore.getInstance().addRecent(filePath);
            result = scene.openDrawing(filePath, lineType);
            if (result) {
                String gcrxPath = DrawingPaths.getGcrxFilePath(filePath);
                // The document path is set before loading, so the later saveDocument call writes
                // to the gcrx path even when the content came from the gvd file.
                scene.renderScene().setFilePath(gcrxPath);
                if (scene != null && !scene.isLoadCancelled()) {
                    // gcrx takes priority; gvd is consulted only when no gcrx file exists.
                    // Example: with both files present, only gcrx is loaded and the gvd file stays
                    // on disk.
                    if ((new File(gcrxPath)).exists()) {
                        scene.renderScene().load(gcrxPath, false);
                    }
                    else {
                        String gvdPath = DrawingPaths.getGvdFilePath(filePath);
                        File gvd = new File(gvdPath);
                        if (gvd.exists()) {
                            scene.renderScene().load(gvdPath, false);
                            scene.renderScene().saveDocument(false);
                            // The gvd file is deleted only after its content has been saved under
                            // the gcrx path.
                            gvd.delete();
                        }
                    }
                }
            }
        }
        else {
            String projectId = intent.getStringExtra("CloudProjectId");
            String fileId = intent.getStringExtra("CloudFileId");
            // getStringExtra returns null for a missing extra, so the ids passed here may be null.
            result = scene.openCloudDrawing(filePath, lineType, projectId, fileId);
            if (result && scene != null && !scene.isLoadCancelled()) {
                DrawingDocument doc = scene.renderScene();
                // The local path is built from project id, file id and the current user id, so
                // each user's annotations live in a separate file.
                String localFilePath = CloudFileManager.getInstance().buildLocalPath(projectId, fileId,
                        GApplication.getInstance().userId);
                doc.setFilePath(localFilePath);
                if ((new File(localFilePath)).exists()) {
                    doc.load(localFilePath, false);
                }

                List<DrawingComment> comments = scene.getMembers();
                // iterate over a copy, since entries are removed from the original list
                List<DrawingComment> commentsCopy = new ArrayList<DrawingComment>();
                commentsCopy.addAll(comments);

                // Skips the current user's own comment, whose data came from localFilePath above;
                // every other member gets a viewport layer, filled from that member's file only
                // when the comment is shared.
                for (DrawingComment comment : commentsCopy) {
                    if (comment.createUserId.equals(GApplication.getInstance().userId)) {
                        continue;
                    }
                    EntityLayer commentLayer = doc.createViewport(comment.createUserId, comment.isShared());
                    if (comment.isShared()) {
                        String commentFilePath = CloudFileManager.getInstance().buildLocalPath(projectId,
                                fileId, comment.createUserId);
                        if ((new File(commentFilePath)).exists()) {
                            doc.loadViewport(commentFilePath, commentLayer);
                        }
                        else {
                            // A shared comment with no local file is dropped from the scene's
                            // member list, though its layer has already been created.
                            comments.remove(comment);
                        }
                    }
                }
            }
        }

        // Load cancellation is checked again here so a load the user cancelled is not shown.
        if (result && scene != null && !scene.isLoadCancelled()) {
            if (!scene.renderScene().isShowHidden()) {
                scene.flushLayer();
            }
            scene.setDrawEnabled(true);
            // The scene is handed to the activity here, while the view swap itself happens through
            // ShowDrawingTask on the UI handler.
            activity.scene = scene;
            activity.uiHandler.post(new ShowDrawingTask(this));
        }
        progress.dismiss();
        // readyToOpen is set after dismissing the progress dialog on every path, including failure
        // and cancellation; SceneCancelListener loops until it becomes true.
        activity.readyToOpen = true;
        if (result) {
            // The cloud record check runs only for cloud files that opened and were not cancelled;
            // it rereads the ids from the intent.
            if (scene != null && !scene.isLoadCancelled() && cloudExists) {
                String projectId = intent.getStringExtra("CloudProjectId");
                String fileId = intent.getStringExtra("CloudFileId");
                MainActivity.checkCloudRecord(activity, projectId, fileId);
            }
        }
        else {
            // A false result from either open call shows the invalid-drawing dialog; a load that
            // succeeded but was cancelled shows nothing.
            activity.uiHandler.post(new InvalidDrawingTask(this));
        }
    }
}
