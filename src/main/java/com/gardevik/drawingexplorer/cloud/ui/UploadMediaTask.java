/*
 * Uploads a drawing's comment file for the current user, then the files in its media directory.
 * onPreExecute shows a SyncProgressDialog on the UI thread. The background step uploads the
 * comment file, lists the media directory, posts runnables through the activity's handler, and
 * publishes one Boolean per media upload. onProgressUpdate turns each Boolean into either a
 * completed item or a network error on the dialog. Dismissing the dialog finishes the activity.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.os.AsyncTask;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GCloudFileOperator;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.CloudResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class UploadMediaTask extends AsyncTask {

	/**
	 * Created in onPreExecute, which AsyncTask runs before doInBackground, so the isFinished check
	 * in the upload loop always sees it.
	 */
	SyncProgressDialog progressDialog;
	final CloudDirSelectorActivity activity;
	private String cloudFileId;
	private String projectId;

	public UploadMediaTask(CloudDirSelectorActivity activity,
			String projectId, String cloudFileId) {
		this.activity = activity;
		this.projectId = projectId;
		this.cloudFileId = cloudFileId;
	}

	protected Integer uploadMedia(String... params) {
		String xmlFile = CloudFileManager.getInstance().buildLocalPath(projectId, cloudFileId, GApplication.getInstance().userId);
		CloudResult r = CloudFileManager.getInstance().uploadCommentFile(projectId, cloudFileId, xmlFile);
		// Media files are attempted only after the comment file upload succeeds; a failure posts
		// UploadFailedRunnable instead.
		if (r.success) {
			String mediaDir = CloudFileManager.getInstance().buildFilePath(projectId, cloudFileId, GApplication.getInstance().userId);
			List<String> mediaFiles = new ArrayList<String>();
			boolean otherExtension = false;
			File dir = new File(mediaDir);
			// A missing directory leaves the list empty, so the no-files runnable reports success.
			if (dir.exists()) {
				String[] files = dir.list();
				for (String path : files) {
					// The flag is set by the first name not ending in ".jpg" (case-sensitive);
					// both "a.JPG" and "note.mp3" set it.
					if (!otherExtension && !path.endsWith(".jpg")) {
						otherExtension = true;
					}
					// Every entry returned by list is queued whatever its extension, so the count
					// includes non-jpg files.
					mediaFiles.add(path);
				}
			}

			int count = mediaFiles.size();
			if (count == 0) {
				// UI work is posted through the handler because this method runs on the background
				// thread.
				activity.handler.post(new UploadNoFilesRunnable(this));
			}
			else {
				activity.handler.post(new UploadProgressRunnable(this, otherExtension, count));

				String dfile = CloudFileManager.getInstance().getFileEntry(projectId, cloudFileId).remotePath;
				// The remote folder is the remote path without its last extension, plus the user
				// id and "media/"; for example, "proj/plan.dwg" with user "u1" gives
				// "proj/plan/u1/media/".
				String remoteFolder = dfile.substring(0, dfile.lastIndexOf(".")) + "/" + GApplication.getInstance().userId + "/media/";

				GCloudFileOperator loader = new GCloudFileOperator(activity, null);
				for (int i = 0; i < count; i++) {
					// Checked before each file, so the loop stops early once the dialog reports
					// finished and the remaining files are not uploaded.
					if (progressDialog.isFinished()) {
						break;
					}
					String id = mediaFiles.get(i);
					String remote = remoteFolder + id;
					String local = mediaDir + "/" + id;
					// A result code of 0 counts as success; any other code publishes FALSE, and
					// the loop continues with the next file.
					if (loader.uploadFile(remote, "0", local).code == 0) {
						publishProgress(new Boolean[]{Boolean.TRUE});
					}
					else {
						publishProgress(new Boolean[]{Boolean.FALSE});
					}
				}
			}
		}
		else {
			activity.handler.post(new UploadFailedRunnable(this, r));
		}
		return null;
	}

	protected void updateProgress(Boolean... values) {
		// The identity comparison holds because only the Boolean.TRUE and Boolean.FALSE constants
		// are ever published.
		if (values[0] == Boolean.TRUE)
		{
			progressDialog.onItemDone();
		}
		else
		{
			progressDialog.showNetworkError();
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return uploadMedia((String[])params);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new SyncProgressDialog(activity);
		progressDialog.setMessage(R.string.uploadCommentAfterDrawing);
		progressDialog.show();
		// The dismiss listener is attached after show, so dismissing the dialog at any later point
		// finishes the activity.
		progressDialog.setOnDismissListener(new UploadMediaDismissListener(this));

		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Boolean[])values);
	}
}
