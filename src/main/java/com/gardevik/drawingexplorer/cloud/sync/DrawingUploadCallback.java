/*
 * Handles the outcome of uploading a drawing file to cloud storage. Progress goes straight to the
 * caller's callback, and a failure reaches it as an error. On success the uploaded file is
 * described as a CloudFileInfo and the owner's requester is asked to add it to the project. The
 * reply goes into a shared buffer and on to a SaveDrawingCallback built from this object.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import app.drawing.main.TaskCallback;

import java.io.File;

class DrawingUploadCallback implements TaskCallback {
	
	final File file;
	final String remoteFolder;
	final String extension;
	final String remoteName;
	final String projectId;
	final RequestCallback callback;

	DrawingUploadCallback(CloudFileManager manager, File file, String remoteFolder, String extension, String remoteName, String projectId, RequestCallback callback) {
		this.owner = manager;
		this.file = file;
		this.remoteFolder = remoteFolder;
		this.extension = extension;
		this.remoteName = remoteName;
		this.projectId = projectId;
		this.callback = callback;
	}
	
	final CloudFileManager owner;
	
	@Override
	public void onSuccess() {
		CloudFileInfo upload = new CloudFileInfo();
		upload.folder = false;
		// Cast to int, so sizes past Integer.MAX_VALUE wrap.
		upload.fileSize = (int) file.length();
        upload.parentId = remoteFolder;
        upload.name = file.getName();
        upload.fileType = extension;
        // remoteName holds the full bucket path built by uploadLocalFile.
        upload.remotePath = remoteName;
        // The same buffer goes both to addDrawing and to SaveDrawingCallback, so the callback
        // reads whatever the request writes into it.
        final StringBuffer resultContent = new StringBuffer();
        owner.requester.addDrawing(projectId, upload, resultContent, new SaveDrawingCallback(this, upload, resultContent));
	}
	
	@Override
	public void onProgress(int accumulated) {
		callback.onProgress(accumulated);
	}
	
	@Override
	public void onFailure(String errCode, String errMessage) {
		// An empty failure message is replaced by the generic network error text.
		if (errMessage.length() < 1)
            errMessage = owner.networkError;
        callback.onError(errCode, errMessage);
	}
}
