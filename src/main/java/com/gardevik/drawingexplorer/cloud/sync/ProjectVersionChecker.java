/*
 * Decides whether a project's comment data has a newer version than the one last seen for the
 * current user. The constructor starts localVersion at 0 and reads the listing once. hasUpdate
 * then compares that value against a fresh commit list.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import com.gardevik.drawingexplorer.GApplication;

import java.util.LinkedList;
import java.util.List;

public class ProjectVersionChecker {

    private String projectId;
    private String userId;
    private int localVersion;

    public ProjectVersionChecker(final String projectId, final String userId) {
        this.projectId = projectId;
        this.userId = userId;
        this.localVersion = 0;
        refreshVersion();
    }

    public void refreshVersion() {
        StringBuffer errorMsg = new StringBuffer();
        List<DrawingComment> comments = new LinkedList<DrawingComment>();
        CloudFileManager.getInstance().saveListingBuffer(projectId, userId, comments, errorMsg);
        for (DrawingComment rt : comments) {
            // Matches on the app's logged-in user id, not on the userId field. The first match
            // wins; with no match, localVersion keeps its old value.
            if (rt.createUserId.equals(GApplication.getInstance().userId)) {
                localVersion = rt.localVersion;
                break;
            }
        }
    }

    public boolean hasUpdate(StringBuffer message, StringBuffer requestURI) {
        boolean result = false;
        StringBuffer errorMessage = new StringBuffer();
        List<DrawingComment> comments = new LinkedList<DrawingComment>();
        CloudResult rt = CloudFileManager.getInstance().commitList(projectId, userId, comments,
                errorMessage);
        if (rt.success) {
            int version = 0;
            for (DrawingComment cm : comments) {
                if (cm.createUserId.equals(GApplication.getInstance().userId)) {
                    version = cm.version;
                    break;
                }
            }
            // For example, a localVersion of 3 and a server version of 5 give true. With no
            // matching comment, version stays 0, so the result is false.
            if (version > localVersion) {
                result = true;
            }
        } else {
            // On failure, the message and detail are appended to the caller's buffers and false is
            // returned.
            message.append(rt.message);
            requestURI.append(rt.detail);
        }
        return result;
    }
}
