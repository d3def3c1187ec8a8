/*
 * Syncs the open drawing with cloud storage as a background AsyncTask. onPreExecute shows a
 * SyncProgressDialog in drawingView.cloudUi. doInBackground first refreshes the member list
 * through syncSceneFiles. It then pulls the current user's newer revision and uploads local edits,
 * loads or refreshes each shared member's layer, drops layers that match no member, saves records
 * and syncs media. Failures post one of the Show*Message runnables to drawingView.uiHandler and
 * return early. All steps read and change the same DrawingScene from drawingView.getScene().
 */
package com.gardevik.drawingexplorer;

import android.os.AsyncTask;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.CloudResult;
import com.gardevik.drawingexplorer.cloud.sync.DrawingComment;
import com.gardevik.drawingexplorer.cloud.ui.SyncProgressDialog;
import com.gardevik.drawingexplorer.viewer.drawing.DrawingDocument;
import com.gardevik.drawingexplorer.viewer.drawing.EntityLayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Progress values are one Boolean per transferred media file. The Integer result is null on every
 * path, and the String parameters are not read.
 */
class SceneSyncTask extends AsyncTask<String, Boolean, Integer> {
	final DrawingView drawingView;

	SceneSyncTask(DrawingView drawingView) {
		this.drawingView = drawingView;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// A false result means the error has already been posted, so the task only returns null.
		if (syncSceneFiles()) {
			DrawingScene docInfo = (DrawingScene) drawingView.getScene();
			boolean isDirty = docInfo.renderScene().isDirty();
			List<DrawingComment> comments = docInfo.getMembers();
			// With unsaved local edits, the current user must be in the member list so the upload
			// branch below can run. A missing entry is added with its shared flag taken from the
			// cloud setting.
			if (isDirty) {
				boolean found = false;
				for (DrawingComment ci : comments) {
					if (ci.createUserId.equals(GApplication.getInstance().userId)) {
						found = true;
						break;
					}
				}
				if (!found) {
					DrawingComment rvi = new DrawingComment();
					rvi.createUserId = GApplication.getInstance().userId;
					rvi.setShared(CloudFileManager.getInstance().isSettingEnabled(docInfo.getCloudFileId()));
					comments.add(rvi);
				}
			}
			String localFile = CloudFileManager.getInstance().resolveLocalPath(docInfo.getCloudFileId(), docInfo.getShareKey());
			// Drops the extension, so "/x/plan.gcr" gives "/x/plan/", the folder for the temporary
			// download. The path must contain a dot, because lastIndexOf returns -1 otherwise and
			// substring then throws.
			String basePathFolder = localFile.substring(0, localFile.lastIndexOf("."));
			String path = basePathFolder + File.separator;
			File fileFolder = new File(path);
			if (!fileFolder.exists()) {
				fileFolder.mkdir();
			}
			for (DrawingComment ci : comments) {
				if (ci.createUserId.equals(GApplication.getInstance().userId)) {
					boolean shared = ci.isShared();
					// This is the current user's own entry, and its shared flag is applied to the
					// scene before any transfer.
					docInfo.updateMemberShared(shared);
					// When the server holds a newer revision, it is downloaded to a temp file and
					// merged with purgeEntities. The scene takes that revision number and is
					// saved, then the temp file is deleted. A failed fetch ends the whole sync.
					if (ci.isOutdated()) {
						String localfilename = path + "tmp_private.gcrx";
						CloudResult cr = CloudFileManager.getInstance().fetchFileInfo(docInfo.getCloudFileId(), docInfo.getShareKey(), ci,
								localfilename);
						if (!cr.success) {
							drawingView.uiHandler.post(new ShowDownloadLoginMessage(this, cr));
							return null;
						} else {
							ci.localVersion = ci.version;
						}
						docInfo.renderScene().purgeEntities(localfilename);
						docInfo.renderScene().setRevision(ci.version);
						docInfo.renderScene().saveDocument(false);
						// 删除临时文件
						File file = new File(localfilename);
						file.delete();
					}
					// Edits are written as revision version+1, e.g. server version 4 gives 5, to
					// "<localPath>.tmp". Only a successful upload moves localVersion, version and
					// the scene revision to 5, so a failed one leaves them at 4.
					if (isDirty) {
						String localPath = CloudFileManager.getInstance().buildLocalPath(docInfo.getCloudFileId(), docInfo.getShareKey(),
								GApplication.getInstance().userId);
						String tmpPath = localPath + ".tmp";
						int newRevno = ci.version + 1;
						if (!docInfo.renderScene().writeFile(tmpPath, newRevno)) {
							drawingView.uiHandler.post(new ShowUploadFailedMessage(this));
							return null;
						}
						File tmpFile = new File(tmpPath);
						// If writeFile reports success but no file exists, the upload is skipped
						// without any message.
						if (tmpFile.exists()) {
							StringBuffer sb = new StringBuffer();
							CloudResult cr = CloudFileManager.getInstance().uploadFileVersion(docInfo.getCloudFileId(), docInfo.getShareKey(),
									tmpPath, ci, sb);
							if (cr.success) {
								docInfo.openAsset(sb.toString());
								ci.localVersion = newRevno;
								ci.version = newRevno;
								docInfo.renderScene().setRevision(newRevno);
								docInfo.renderScene().resetAndDelete(tmpPath);
							} else {
								// On failure the temp file is removed, and the sync stops before
								// stale layers or media are handled.
								tmpFile.delete();
								drawingView.uiHandler.post(new ShowUploadLoginMessage(this, cr));
								return null;
							}
						}
					}

				} else {
					// Another member's entry. Each member has a layer named by their user id,
					// created on first sight; an existing layer instead takes the member's shared
					// flag as its visibility.
					EntityLayer vp = docInfo.renderScene().findViewportByName(ci.createUserId);
					if (vp == null) {
						boolean shared = ci.isShared();
						vp = docInfo.renderScene().createViewport(ci.createUserId, shared);
					} else {
						vp.setVisible(ci.isShared());
					}
					// Only shared members are loaded. An outdated layer is fetched again and
					// replaced in full, but a failed fetch is ignored and the old layer kept. An
					// up-to-date empty layer is filled from an existing local copy.
					if (ci.isShared()) {
						if (ci.isOutdated()) {
							String localFilename = CloudFileManager.getInstance().buildLocalPath(docInfo.getCloudFileId(), docInfo.getShareKey(),
									ci.createUserId);
							// Keeps the path up to and including the last separator, so mkdirs
							// creates the folder that will hold the file.
							String localFolderName = localFilename.substring(0, localFilename.lastIndexOf(File.separator) + 1);
							File folder = new File(localFolderName);
							if (!folder.exists()) {
								folder.mkdirs();
							}
							CloudResult cr = CloudFileManager.getInstance().fetchFileInfo(docInfo.getCloudFileId(), docInfo.getShareKey(), ci,
									localFilename);
							if (cr.success) {
								//清除原有图层信息并重新加载图层信息
								vp.clearEntities();
								docInfo.renderScene().loadViewport(localFilename, vp);
								ci.localVersion = ci.version;
							}
						} else if (vp.isEmpty()) {
							String localPath = CloudFileManager.getInstance().buildLocalPath(docInfo.getCloudFileId(), docInfo.getShareKey(),
									ci.createUserId);
							if (new File(localPath).exists()) {
								docInfo.renderScene().loadViewport(localPath, vp);
							}
						}
					}
				}
			}
			// Runs after the loop, so layers created in it match members and stay.
			removeStaleLayers();
			docInfo.saveCloudRecords();
			//拉取媒体文件
			downloadMedia();

			if (!docInfo.renderScene().isShowHidden()) {
				docInfo.flushLayer();
			}
		}
		return null;
	}

	/**
	 * Fetches the server member list and passes the text returned in sb to openAsset. The scene's
	 * member list is cleared and refilled in place, and each user keeps their previous
	 * localVersion, matched by createUserId. If hasFile finds a missing file, commitProject runs
	 * once. A failed fetch or commit posts an error and returns false.
	 */
	private boolean syncSceneFiles() {
		DrawingScene docInfo = (DrawingScene) drawingView.getScene();
		List<DrawingComment> comments = new ArrayList<DrawingComment>();
		StringBuffer sb = new StringBuffer();
		CloudResult cr = CloudFileManager.getInstance().commitList(docInfo.getCloudFileId(), docInfo.getShareKey(), comments, sb);
		if (cr.success) {
			docInfo.openAsset(sb.toString());
			List<DrawingComment> orgMembers = docInfo.getMembers();
			List<DrawingComment> originalComments = new ArrayList<DrawingComment>();
			originalComments.addAll(orgMembers);
			orgMembers.clear();
			boolean missingFile = false;
			for (DrawingComment comment : comments) {
				for (DrawingComment orgComment : originalComments) {
					if (orgComment.createUserId.equals(comment.createUserId)) {
						comment.localVersion = orgComment.localVersion;
						break;
					}
				}
				orgMembers.add(comment);
				// After the first missing file, hasFile is not called again.
				if (!missingFile)
					missingFile = !CloudFileManager.getInstance().hasFile(docInfo.getCloudFileId(), comment.createUserId);
			}
			if (missingFile) {
				CloudResult rc = CloudFileManager.getInstance().commitProject(docInfo.getCloudFileId());
				if (!rc.success) {
					drawingView.uiHandler.post(new ShowSyncErrorMessage(this, rc));
					return false;
				}
			}
		} else {
			drawingView.uiHandler.post(new ShowLoginRequiredMessage(this, cr));
		}
		return cr.success;
	}

	@Override
	protected void onProgressUpdate(Boolean[] result) {
		updateProgress(result);
	}

	@Override
	protected void onPreExecute() {
		// The dialog is created on the UI thread before doInBackground starts, so later progress
		// calls and posted runnables can use cloudUi.
		drawingView.cloudUi = new SyncProgressDialog(drawingView.context);
		drawingView.cloudUi.show();
		super.onPreExecute();
	}

	protected void updateProgress(Boolean[] result) {
		// Only the first value is read, and it is compared by identity. downloadMedia passes the
		// Boolean.TRUE constant itself, so a success matches.
		if (result[0] == Boolean.TRUE)
			drawingView.cloudUi.onItemDone();
		else
			drawingView.cloudUi.showNetworkError();
		super.onProgressUpdate(result);
	}

	/**
	 * Syncs media for the current user and shared members under "<userId>/media/". Referenced
	 * files missing locally are downloaded. Local files absent from the cloud listing are
	 * uploaded as version "0".
	 */
	private void downloadMedia() {
		DrawingScene docInfo = (DrawingScene) drawingView.getScene();
		String cloudPath = CloudFileManager.getInstance().getFileEntry(docInfo.getCloudFileId(), docInfo.getShareKey()).remotePath;
		// Cloud and local folders are the file paths without their extension, and each member's
		// media lives in "<folder>/<userId>/media/".
		String cloudFolder = cloudPath.substring(0, cloudPath.lastIndexOf("."));
		String localPath = CloudFileManager.getInstance().resolveLocalPath(docInfo.getCloudFileId(), docInfo.getShareKey());
		String localFolder = localPath.substring(0, localPath.lastIndexOf("."));

		// 同步Media文件
		List<DrawingComment> members = docInfo.getMembers();

		// 获取media文件列表，以及云端和本地需要更新的图片列表
		List<String> cloudList;
		List<String> localList;
		List<String> toBeDownload = new ArrayList<String>();
		List<String> toBeChecked = new ArrayList<String>();
		boolean mediaFound = false;
		for (DrawingComment member : members) {
			String subpath = member.createUserId + "/media/";
			// Members other than the current user are skipped unless they share.
			if (!(member.createUserId.equals(GApplication.getInstance().userId) || member.isShared())) {
				continue;
			} else {
				List<String> mediaFileNames = new ArrayList<String>();
				// The names filled in are the media that this member's layer refers to. Any true
				// result sets mediaFound, which is later passed to StartSyncRunnable.
				boolean hasVoice = docInfo.renderScene().collectFilesForLayout(mediaFileNames, member.createUserId);
				if (!mediaFound)
					mediaFound = hasVoice;
				if (mediaFileNames.size() == 0)
					continue;

				// A failed listing for any member ends all media sync before any file is
				// transferred.
				GCloudFileOperator.OperationResult rd = drawingView.cloudOperator.listFiles(cloudFolder + "/" + subpath);
				if (rd.code != 0) {
					drawingView.uiHandler.post(new ShowNetworkErrorMessage(this));
					return;
				}
				cloudList = rd.fileNames;
				localList = drawingView.listEntries(localFolder + "/" + subpath);
				if (localList.size() == 0 && cloudList.size() > 0) {// 如果本地没有而云端有media目录，则先创建目录
					File f = new File(localFolder + "/" + subpath);
					if (!f.exists())
						f.mkdirs();
				}
				// Example: the drawing refers to a.jpg and b.jpg, local holds only b.jpg and the
				// cloud only a.jpg. Then a.jpg is queued for download and b.jpg for upload, while
				// a name missing from both lists is skipped.
				for (String fileName : mediaFileNames) {
					if (!localList.contains(fileName)) {
						if (null != cloudList && cloudList.contains(fileName))
							toBeDownload.add(subpath + fileName);
					} else {
						if (null != cloudList && !cloudList.contains(fileName))
							toBeChecked.add(subpath + fileName);
					}
				}
			}
		}

		// 下载文件
		int dlCount = toBeDownload.size();
		int ckCount = toBeChecked.size();
		int total = dlCount + ckCount;
		// Each transfer publishes one progress step, success or failure. Both loops stop early
		// once cloudUi.isFinished() is true.
		if (total > 0) {
			drawingView.uiHandler.post(new StartSyncRunnable(this, mediaFound, total));
			for (int counter = 0; counter < dlCount && !drawingView.cloudUi.isFinished(); ++counter) {
				String relPath = toBeDownload.get(counter);
				String abspath = cloudFolder + "/" + relPath;
				String targetPath = localFolder + "/" + relPath;
				GCloudFileOperator.OperationResult result = drawingView.cloudOperator.downloadFile(abspath, targetPath);
				if (result.code == 0)
					publishProgress(Boolean.TRUE);
				else
					publishProgress(Boolean.FALSE);
			}

			for (int counter = 0; counter < ckCount && !drawingView.cloudUi.isFinished(); ++counter) {
				String relPath = toBeChecked.get(counter);
				String abspath = cloudFolder + "/" + relPath;
				String targetPath = localFolder + "/" + relPath;
				GCloudFileOperator.OperationResult result = drawingView.cloudOperator.uploadFile(abspath, "0", targetPath);
				if (result.code == 0)
					publishProgress(Boolean.TRUE);
				else
					publishProgress(Boolean.FALSE);
			}
		} else {
			// 不存在需要下载的文件
			drawingView.uiHandler.post(new SyncSuccessRunnable(this));
		}
	}

	/**
	 * Layers are collected first and removed afterwards, so the indices passed to getViewport stay
	 * valid up to the count read at the start.
	 */
	private void removeStaleLayers() {
		DrawingScene docInfo = (DrawingScene) drawingView.getScene();
		DrawingDocument doc = docInfo.renderScene();
		int vpCount = doc.getViewportCount();
		List<EntityLayer> deletedList = new ArrayList<EntityLayer>(); // 要删除的viewport

		for (int vp = 0; vp < vpCount; vp++) {
			EntityLayer viewport = doc.getViewport(vp);
			boolean found = false;
			List<DrawingComment> comments = docInfo.getMembers();
			for (int index = 0; index < comments.size(); index++) {
				if (viewport.getName().equals(comments.get(index).createUserId)) {
					found = true;
					break;
				}
			}
			if (!found) {
				// 选择需要删除的图层
				deletedList.add(viewport);
			}
		}
		// 删除图层
		for (int i = 0; i < deletedList.size(); ++i) {
			doc.removeViewport(deletedList.get(i));
		}
	}
}
