/*
 * Lists the given drawings and, once the start button is pressed, synchronizes each with the cloud
 * project store while showing a status per drawing. SyncTask works in the background. For each
 * drawing it reloads the share records, fetches or uploads the user's own version, loads other
 * members' versions into sub documents, prunes sub documents without a record, saves the records,
 * then reconciles media files. Status codes (1 checking, 2 done, 3 failed, 4 paused) are published
 * to the UI thread, stored in SyncAdapter's map and rendered by SyncItemView. The click handlers
 * and the task share the paused, syncing and cancelRequested flags.
 */
package app.cloud.filelist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GCloudFileOperator;
import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.R;

import app.drawing.main.DrawingScene;
import app.cache.tree.CloudProjectManager;
import app.cache.tree.OperationResult;
import app.cache.tree.VersionRecord;
import app.ui.dialog.MessageDialog;
import app.drawing.dimension.CadDocument;
import app.drawing.dimension.DimensionGroup;
import app.display.Density;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyncDialog extends Dialog {
	public SyncAdapter adapter;
	public Context context;
	public List<GDrawingView> drawings;
	public Button actionButton, closeButton;
	public GCloudFileOperator cloudOperator;

	/**
	 * paused is set by the action button during a run and checked before each drawing and each
	 * media transfer. syncing is true from start until onPostExecute. cancelRequested is set only
	 * by the close button and exposed through isCancelRequested.
	 */
	public boolean paused, syncing, cancelRequested;

	public SyncDialog(Context context, List<GDrawingView> drawings) {
		super(context);
		this.context = context;
		this.drawings = drawings;
		cancelRequested = syncing = paused = false;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_sync, null);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		layoutParams.width = Density.getInstance().toPixels(360);
		layoutParams.height = Density.getInstance().toPixels(320);
		window.setAttributes(layoutParams);
		// Used only by syncScene, to list, download and upload media files.
		cloudOperator = new GCloudFileOperator(context, null);

		adapter = new SyncAdapter();
		ListView listView = (ListView) layout.findViewById(R.id.lv_files);
		listView.setAdapter(adapter);

		ImageView imgClose = (ImageView) findViewById(R.id.image_view_sync_close);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The close icon does nothing during a run, whereas closeButton always dismisses
				// and also sets cancelRequested.
				if (!syncing) {
					dismiss();
				}
			}
		});
		closeButton = (Button) findViewById(R.id.btn_close);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelRequested = true;
				dismiss();
			}
		});
		actionButton = (Button) findViewById(R.id.btn_start);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A press during a run requests a pause and disables the button, so it cannot be
				// pressed twice. The task notices the flag at the next drawing or media transfer.
				if (syncing) {
					paused = true;
					actionButton.setEnabled(false);
				} else {
					syncing = true;
					actionButton.setText(R.string.btn_pause);
					// The argument is a placeholder; doInBackground ignores its values.
					new SyncTask().execute("");
				}
			}
		});
	}

	public final void resetButtons() {
		// The action button stays disabled, so a dialog can run the sync only once; afterwards
		// only closing remains.
		syncing = false;
		actionButton.setEnabled(false);
		closeButton.setEnabled(true);
	}

	/**
	 * index is the position in drawings that the next progress update applies to. This relies on
	 * each drawing publishing 1 and then exactly one final code, in order.
	 */
	public class SyncTask extends AsyncTask<String, Integer, Integer> {
		public int index;
		public String statusMessage;
		public String failedPath;

		@Override
		public void onPreExecute() {
			index = 0;
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Integer... progress) {
			GDrawingView drawing = drawings.get(index);
			adapter.setProgress(drawing, progress[0]);
			adapter.notifyDataSetChanged();
			// Code 1 marks the current drawing without advancing. Any final code advances. Example
			// with two drawings and updates 1, 2, 1, 3: drawing 0 goes checking then done, index
			// moves to 1, drawing 1 goes checking then failed, and index ends at 2.
			if (progress[0] != 1) {
				index++;
			}
			if (progress[0] == 3) {
				// When the failing path carries the drawing's flag, the drawing is marked busy and
				// the stored message is replaced by the occupied-by-user text before it is shown.
				if (failedPath != null && drawing.isFlagOn(failedPath)) {
					drawing.markBusy();
					statusMessage = context.getString(R.string.msg_occupied_by_user);
				}
				if (statusMessage != null && statusMessage.length() != 0)
					MessageDialog.showMessage(context, statusMessage);
			}
			super.onProgressUpdate(progress);
		}

		@Override
		public void onPostExecute(Integer integer) {
			// Runs on the UI thread however doInBackground ended, whether finished, failed or
			// paused.
			resetButtons();
			super.onPostExecute(integer);
		}

		@Override
		public Integer doInBackground(String... values) {
			// Always returns null; results reach the UI only through publishProgress. A 3 from
			// reload or from the user's own version ends the whole loop. A 3 from media sync does
			// not, and the next drawing still runs.
			for (GDrawingView drawing : drawings) {
				if (paused) {
					publishProgress(4);
					break;
				}
				publishProgress(1);

				boolean useRemarks = GApplication.getInstance().multiUserComments;
				DrawingScene scene = (DrawingScene) drawing.getScene();
				// Captured before reloadScene refills the share records, so later steps can tell
				// whether the user's folder remark changed. Empty when the user has no record.
				String ownerFolderOld = findOwnFolder(scene.getShareRecords());

				// ----------- Reload the drawing.
				if (!reloadScene(drawing)) {
					// reloadScene has already set failedPath and statusMessage for the failure
					// dialog.
					publishProgress(3);
					break;
				}

				String ownerFolderNew = findOwnFolder(scene.getShareRecords());

				boolean isFileReadOnly = scene.getCadDocument().isReadOnly();
				// This is the list returned by getShareRecords, which reloadScene refilled in
				// place, so records added here belong to the scene.
				List<VersionRecord> records = scene.getShareRecords();

				// Make sure the user has an own VersionRecord.
				if (isFileReadOnly) {
					boolean userUpdated = false;
					for (VersionRecord record : records) {
						if (record.key.equals(GApplication.getInstance().userId)) {
							userUpdated = true;
							break;
						}
					}
					// For read-only files the user needs an own record to upload to. It starts
					// active only when isAllowed accepts the owner, with the old folder as its
					// remark.
					if (!userUpdated) {
						VersionRecord record = new VersionRecord();
						record.key = GApplication.getInstance().userId;
						boolean isAllowed = CloudProjectManager.getInstance().isAllowed(
								scene.getOwnerId());
						record.setActive(isAllowed);
						if (useRemarks)
							record.remark = ownerFolderOld;
						records.add(record);
					}
				}

				// ----------- page 1. Owner's drawing file sync.
				String localPath = CloudProjectManager.getInstance().getLocalFilePath(
						scene.getOwnerId(), scene.getDrawingId());
				// Strips the extension and adds a separator, so a path ending in name.ext gives
				// the directory name/ next to it. The local path must therefore contain a dot.
				String localMediaRoot = localPath.substring(0, localPath.lastIndexOf(".")) + File.separator;

				File mediaFile = new File(localMediaRoot);
				if (!mediaFile.exists()) {
					// mkdir creates only the last directory level, so its parent must already
					// exist.
					mediaFile.mkdir();
				}

				// Check if the user's own library exists.
				String userLocalPath = CloudProjectManager.getInstance().getDisplayName(
						scene.getOwnerId(), scene.getDrawingId(), GApplication.getInstance().userId);
				mediaFile = new File(userLocalPath);
				// Checked before any download, so a missing own library can be switched to the
				// recorded folder below.
				boolean userFolderExisted = mediaFile.exists();

				for (VersionRecord record : records) {
					if (!record.key.equals(GApplication.getInstance().userId)) {
						continue;
					}
					// Only the user's own record gets past the check above; its active state
					// becomes the scene's favorite flag.
					scene.setFavorite(record.isActive());
					if (record.hasUpdate()) {
						// No own library yet: use the recorded one.
						if (useRemarks && !userFolderExisted && !ownerFolderOld.equals(record.remark)) {
							String targetPath = CloudProjectManager
									.getInstance().buildPath(
											scene.getOwnerId(), scene.getDrawingId(),
											record.remark);
							scene.getCadDocument().setFilePath(targetPath);
							ownerFolderOld = record.remark;
						}
						String tempPath = localMediaRoot + "tmp_private.gcrx";

						// ------------ Download drawing file.
						OperationResult result = CloudProjectManager
								.getInstance().uploadPart(
										scene.getOwnerId(), scene.getDrawingId(),
										record, tempPath);
						if (!result.success) {
							failedPath = result.message;
							statusMessage = result.details;
							publishProgress(3);
							return null;
						}
						// After fetching, current is set to latest, the document is reloaded from
						// the temp file and tagged with that version, then saved, and the temp
						// file is deleted.
						record.currentVersion = record.latestVersion;
						scene.getCadDocument().reload(tempPath);
						scene.getCadDocument().setFormatFlags(record.latestVersion);
						scene.getCadDocument().save(false);
						new File(tempPath).delete();
					}
					if (isFileReadOnly) {
						String tmpFile = GApplication.getInstance().userId;
						String res = CloudProjectManager
								.getInstance().getDisplayName(
										scene.getOwnerId(), scene.getDrawingId(),
										tmpFile);
						tmpFile = res + ".tmp";
						// Example: latestVersion 4 means the document is written as version 5 to
						// the display name plus ".tmp". After a successful upload both
						// currentVersion and latestVersion become 5.
						int nextVersion = record.latestVersion + 1;
						if (!scene.getCadDocument().saveAs(tmpFile, nextVersion)) {
							failedPath = "";
							statusMessage = context.getString(R.string.msg_save_temp_file_failed)
									+ context.getString(R.string.msg_cant_use_cloud);
							publishProgress(3);
							return null;
						}
						File file = new File(tmpFile);
						// The upload happens only if saveAs actually produced the file.
						if (file.exists()) {
							// If another user shares the library, give the user a new one.
							if (useRemarks && ownerFolderNew.isEmpty()) {
								boolean msgShown = false;
								for (VersionRecord verRecord : records) {
									if (verRecord.key.equals(GApplication.getInstance().userId)) {
										continue;
									}
									if (ownerFolderOld.equals(verRecord.remark)) {
										msgShown = true;
										break;
									}
								}
								if (msgShown) {
									record.remark = CloudProjectManager.getInstance().generateId();
								}
							}
							StringBuffer remarksBuffer = new StringBuffer();
							OperationResult result = CloudProjectManager.getInstance()
									.uploadEntry(scene.getOwnerId(), scene.getDrawingId(),
											tmpFile, record, remarksBuffer);
							if (!result.success) {
								file.delete();
								failedPath = result.message;
								statusMessage = result.details;
								publishProgress(3);
								return null;
							}
							// uploadEntry fills remarksBuffer with the share info, which is
							// applied to the scene before the temp file is discarded.
							scene.setShareInfo(remarksBuffer.toString());
							record.currentVersion = nextVersion;
							record.latestVersion = nextVersion;
							scene.getCadDocument().setFormatFlags(nextVersion);
							scene.getCadDocument().discardFile(tmpFile);
						}
					}

					if (useRemarks) {
						// If the user's folder remark changed, the local library directory (the
						// parent of userLocalPath) is renamed to the new name. On failure the old
						// remark is restored, so the saved records still match the disk, and the
						// task ends with an error.
						String newFolderName = findOwnFolder(scene.getShareRecords());
						if (ownerFolderOld.equals(newFolderName)) {
							// Only the own record reaches this loop body, so this just ends its
							// processing.
							continue;
						}
						if (!newFolderName.isEmpty()) {
							String path = new File(userLocalPath).getParentFile().getAbsolutePath();
							if (!renameFolder(path, newFolderName)) {
								for (VersionRecord tmpRecord : records) {
									if (tmpRecord.key.equals(GApplication.getInstance().userId)) {
										tmpRecord.remark = ownerFolderOld;
										break;
									}
								}
								failedPath = "";
								String errorText = context.getString(R.string.msg_rename_library_failed)
										+ context.getString(R.string.msg_cant_use_cloud) + ":"
										+ context.getString(R.string.msg_change_library_name);
								statusMessage = errorText;
								publishProgress(3);
								return null;
							}
							String targetPath = CloudProjectManager
									.getInstance().buildPath(
											scene.getOwnerId(), scene.getDrawingId(),
											newFolderName);
							scene.getCadDocument().setFilePath(targetPath);
						}
					}
				}

				// ----------- page 2. Get Other's change.
				for (VersionRecord record : records) {
					if (record.key.equals(GApplication.getInstance().userId)) {
						continue;
					}
					DimensionGroup group = scene.getCadDocument().findSubDocument(
							record.key);
					if (group == null) {
						group = scene.getCadDocument().createSubDocument(
								record.key, record.isActive());
					} else {
						group.setVisible(record.isActive());
					}
					if (!record.isActive()) {
						// Done.
					} else {
						if (record.hasUpdate()) {
							String tmpName = record.key;
							// Multi-user comment mode stores each member's file under their
							// remark, otherwise under their key. syncScene uses the same choice
							// for media folders.
							if (useRemarks)
								tmpName = record.remark;
							String targetPath = CloudProjectManager
									.getInstance().buildPath(
											scene.getOwnerId(), scene.getDrawingId(),
											tmpName);
							// Keeps the directory part including the trailing separator; mkdirs
							// creates every missing level.
							String path = targetPath.substring(0,
									targetPath.lastIndexOf(File.separator) + 1);
							File file = new File(path);
							if (!file.exists()) {
								file.mkdirs();
							}
							OperationResult result = CloudProjectManager
									.getInstance().uploadPart(
											scene.getOwnerId(), scene.getDrawingId(),
											record, targetPath);
							// A failed fetch is not reported. The group and currentVersion stay
							// unchanged, so the member still shows an update on the next sync.
							if (result.success) {
								group.detachAll();
								scene.getCadDocument().loadSubDocument(targetPath, group);
								record.currentVersion = record.latestVersion;
							}
						} else {
							// Without an update, an empty group (for example one just created) is
							// filled from an existing local file, if there is one.
							if (group.isEmpty()) {
								String tmpName = record.key;
								if (useRemarks)
									tmpName = record.remark;
								String targetPath = CloudProjectManager
										.getInstance().buildPath(
												scene.getOwnerId(),
												scene.getDrawingId(), tmpName);
								File file = new File(targetPath);
								if (file.exists()) {
									scene.getCadDocument().loadSubDocument(targetPath, group);
								}
							}
						}
					}
				}
				// Runs after page 2, so groups for members no longer in the records are dropped.
				removeStaleEntries(drawing);

				// If useRemarks and the user has no record,
				// add one to the VersionRecords.
				if (useRemarks) {
					boolean userExists = false;
					for (VersionRecord otherRecord : records) {
						if (otherRecord.key.equals(GApplication.getInstance().userId)) {
							userExists = true;
							break;
						}
					}
					if (!userExists) {
						VersionRecord newRecord = new VersionRecord();
						newRecord.key = GApplication.getInstance().userId;
						newRecord.setActive(CloudProjectManager.getInstance().isAllowed(
								scene.getOwnerId()));
						newRecord.remark = ownerFolderOld;
						records.add(newRecord);
					}
				}

				// ----------- page 3. sync media files.
				scene.saveShareRecords();
				Integer res = syncScene(drawing);
				publishProgress(res);
				if (res == 4) {
					break;
				}
			}
			return null;
		}

		/**
		 * Removes the sub documents that have no matching share record.
		 */
		public final void removeStaleEntries(GDrawingView drawing) {
			DrawingScene scene = (DrawingScene) drawing.getScene();
			CadDocument doc = scene.getCadDocument();
			int groupCount = doc.countSubDocuments();
			List<DimensionGroup> removeList = new ArrayList<DimensionGroup>();
			for (int idx = 0; idx < groupCount; idx++) {
				DimensionGroup group = doc.getSubDocument(idx);
				boolean exist = false;
				List<VersionRecord> records = scene.getShareRecords();
				for (int i = 0; i < records.size(); i++) {
					if (group.getName().equals(records.get(i).key)) {
						exist = true;
						break;
					}
				}
				if (!exist) {
					removeList.add(group);
				}
			}
			// Groups are collected first and removed afterwards, so removals cannot shift the
			// indices the scan passes to getSubDocument.
			for (int m = 0; m < removeList.size(); m++) {
				doc.removeSubDocument(removeList.get(m));
			}
		}

		/**
		 * Returns 2 when all transfers succeed, 3 on the first listing or transfer failure, and 4
		 * if paused before a transfer. Media lives under the drawing path without its extension,
		 * in a "<remark or key>/media/" folder for each own or active record.
		 */
		public final Integer syncScene(GDrawingView drawing) {
			DrawingScene scene = (DrawingScene) drawing.getScene();
			String remoteDrawingRoot = CloudProjectManager.getInstance().getFileInfo(
					scene.getOwnerId(), scene.getDrawingId()).remotePath;
			String remoteMediaRoot = remoteDrawingRoot.substring(0,
					remoteDrawingRoot.lastIndexOf("."));
			String localMediaRoot = CloudProjectManager.getInstance().getLocalFilePath(
					scene.getOwnerId(), scene.getDrawingId());
			localMediaRoot = localMediaRoot.substring(0, localMediaRoot.lastIndexOf("."));
			boolean drawingTouched = false;

			List<VersionRecord> records = scene.getShareRecords();
			List<String> downloadList = new ArrayList<String>();
			List<String> uploadList = new ArrayList<String>();
			for (VersionRecord record : records) {
				if (record.key.equals(GApplication.getInstance().userId)
						|| record.isActive()) {
					String mediaPath;
					if (GApplication.getInstance().multiUserComments) {
						mediaPath = record.remark + "/media/";
					} else {
						mediaPath = record.key + "/media/";
					}
					List<String> fileList = new ArrayList<String>();
					// collectFiles fills fileList with the file names the document references for
					// this record key.
					if (scene.getCadDocument().collectFiles(fileList, record.key)) {
						drawingTouched = true;
					}
					int count = fileList.size();
					int fileNum = 0;
					// Records that reference no files skip the remote listing entirely.
					if (count != fileNum) {
						String localPath = mediaPath;
						String myText = remoteMediaRoot + "/" + localPath;
						GCloudFileOperator.OperationResult result = cloudOperator.listFiles(myText);
						if (result.code == 0) {
							List<String> remoteList = result.fileNames;
							String path = localMediaRoot + "/" + localPath;
							List<String> localList = drawing.listFiles(path);

							fileNum = localList.size();
							int temp = 0;
							// If the local media folder lists nothing and the remote one has
							// files, the local folder is created so downloads have a target.
							if (fileNum == temp) {
								temp = remoteList.size();
								if (temp > 0) {
									File dir = new File(path);
									if (!dir.exists()) {
										dir.mkdir();
									}
								}
							}
							// Example: referenced a, b, c; local a, b; remote b, c. c is
							// downloaded, a is uploaded, and b is left alone. Files present on
							// neither side are ignored.
							for (String fileName : fileList) {
								if (!localList.contains(fileName)) {
									if (remoteList != null
											&& remoteList.contains(fileName)) {
										downloadList.add(localPath + fileName);
									}
								} else {
									if (remoteList != null
											&& !remoteList.contains(fileName)) {
										uploadList.add(localPath + fileName);
									}
								}
							}
						} else {
							statusMessage = context.getString(R.string.msg_retrieve_file_list);
							return 3;
						}
					}
				}
			}
			int fileNum = downloadList.size();
			int temp1 = uploadList.size();
			// All downloads run before any upload. Paths in both lists are relative, so the same
			// entry joins the remote or the local media root.
			if (fileNum + temp1 > 0) {
				for (int i = 0; i < fileNum; ++i) {
					if (paused) {
						return 4;
					}

					String tmpRemote = downloadList.get(i);
					String remotePath = remoteMediaRoot + "/" + tmpRemote;
					String localPath = localMediaRoot + "/" + tmpRemote;
					GCloudFileOperator.OperationResult result = cloudOperator.downloadFile(remotePath,
							localPath);
					if (result.code != 0) {
						return 3;
					}
				}

				for (int i = 0; i < temp1; ++i) {
					if (paused) {
						return 4;
					}

					String tmpLocal = uploadList.get(i);
					String remotePath = remoteMediaRoot + "/" + tmpLocal;
					String localPath = localMediaRoot + "/" + tmpLocal;
					GCloudFileOperator.OperationResult result = cloudOperator.uploadFile(remotePath, "0",
							localPath);
					if (result.code != 0) {
						return 3;
					}
				}
			}

			return 2;
		}

		/**
		 * Retrieves the share records and applies them to the drawing's scene.
		 * 
		 * @return whether the records were applied.
		 */
		public final boolean reloadScene(GDrawingView drawing) {
			DrawingScene scene = (DrawingScene) drawing.getScene();
			List<VersionRecord> remarkRecords = new ArrayList<VersionRecord>();
			StringBuffer remarksBuffer = new StringBuffer();

			// 1. retrieve share records and apply the drawing.
			OperationResult result = CloudProjectManager.getInstance().applyTags(
					scene.getOwnerId(), scene.getDrawingId(), remarkRecords, remarksBuffer);
			if (result.success) {
				scene.setShareInfo(remarksBuffer.toString());
				// The scene's list is refilled in place with the fetched records, and each one
				// keeps the currentVersion of the old record with the same key. hasUpdate then
				// compares against what is already local. Records with no old match keep what
				// applyTags gave them.
				List<VersionRecord> localRecords = scene.getShareRecords();
				List<VersionRecord> oldRecords = new ArrayList<VersionRecord>();
				oldRecords.addAll(localRecords);
				localRecords.clear();
				boolean needReload = false;
				for (VersionRecord record : remarkRecords) {
					for (VersionRecord oldRecord : oldRecords) {
						if (oldRecord.key.equals(record.key)) {
							record.currentVersion = oldRecord.currentVersion;
							break;
						}
					}
					localRecords.add(record);
					// Once one record's key reports no drawing from hasDrawing, the check stops,
					// and syncMembers runs once for the owner.
					if (!needReload) {
						// we need to re-save the data.
						needReload = !CloudProjectManager.getInstance().hasDrawing(
								scene.getOwnerId(), record.key);
					}
				}
				if (needReload) {
					OperationResult memberResult = CloudProjectManager.getInstance().syncMembers(
							scene.getOwnerId());
					if (!memberResult.success) {
						failedPath = memberResult.message;
						statusMessage = memberResult.details;
						return false;
					}
				}
			} else {
				failedPath = result.message;
				statusMessage = result.details;
			}
			return result.success;
		}

		/**
		 * Returns the remark of the first record whose key is the current user id, or an empty
		 * string when none matches.
		 */
		public final String findOwnFolder(List<VersionRecord> records) {
			for (int i = 0; i < records.size(); i++) {
				VersionRecord record = records.get(i);
				if (GApplication.getInstance().userId.equals(record.key)) {
					return record.remark;
				}
			}
			return "";
		}

		/**
		 * Renames oldPath to a sibling called newName. It counts as success if the rename works or
		 * the target already exists. If oldPath is missing, the target is created with a
		 * single-level mkdir; if the target is also already there, the result is true.
		 */
		public final boolean renameFolder(String oldPath, String newName) {
			File oldFile = new File(oldPath);
			String path = oldFile.getParentFile().getAbsolutePath() + File.separator + newName;
			File newFile = new File(path);
			boolean ret = true;
			if (oldFile.exists()) {
				ret = oldFile.renameTo(newFile);
				if (!ret) {
					if (newFile.exists()) {
						ret = true;
					}
				}
			} else if (!newFile.exists()) {
				ret = newFile.mkdir();
			}
			return ret;
		}
	}

	public boolean isCancelRequested() {
		return cancelRequested;
	}

	public class SyncAdapter extends BaseAdapter {
		/**
		 * Starts every drawing at 0, shown as waiting. setProgress ignores drawings that were not
		 * in the list at construction.
		 */
		public Map<GDrawingView, Integer> progressMap;

		public SyncAdapter() {
			super();
			progressMap = new HashMap<GDrawingView, Integer>();
			if (drawings != null) {
				for (GDrawingView drawing : drawings) {
					progressMap.put(drawing, 0);
				}
			}
		}

		public void setProgress(GDrawingView drawing, Integer progress) {
			if (progressMap.containsKey(drawing)) {
				progressMap.put(drawing, progress);
			}
		}

		@Override
		public int getCount() {
			return drawings != null ? drawings.size() : 0;
		}

		@Override
		public Object getItem(int pos) {
			return drawings != null ? drawings.get(pos) : null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View layout, ViewGroup parent) {
			if (layout == null) {
				// Rows are created once and then reused by the list; each is 50 converted through
				// Density.
				layout = new SyncItemView(context);
				int height = Density.getInstance().toPixels(50);
				layout.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, height));
			}
			SyncItemView itemView = (SyncItemView) layout;
			GDrawingView drawing = (GDrawingView) getItem(pos);
			DrawingScene scene = (DrawingScene) drawing.getScene();
			String fileName = CloudProjectManager.getInstance().getLocalPath(
					scene.getOwnerId(), scene.getDrawingId());
			// A missing map entry gives null, which bind shows as waiting.
			itemView.bind(fileName, progressMap.get(drawing));
			return itemView;
		}
	}

	public class SyncItemView extends LinearLayout {
		public TextView titleView, statusView;

		public SyncItemView(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.item_sync, this);
			titleView = (TextView) findViewById(R.id.text_name);
			statusView = (TextView) findViewById(R.id.text_status);
		}

		public void bind(String fileName, Integer status) {
			titleView.setText(fileName);
			// The waiting text is the default, so 0 or any code outside 1–4 keeps it.
			statusView.setText(R.string.article_waiting);
			if (status != null) {
				switch (status) {
				case 1: // checking.
					statusView.setText(R.string.article_check_file_status);
					break;
				case 2: // done.
					statusView.setText(R.string.article_finished);
					break;
				case 3: // failed.
					statusView.setText(R.string.msg_sync_failed);
					break;
				case 4: // paused.
					statusView.setText(R.string.btn_pause);
					break;
				}
			}
		}
	}
}
