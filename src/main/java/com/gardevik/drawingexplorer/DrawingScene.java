/*
 * Scene for one opened drawing, loaded either from a local file or from the cloud, holding the
 * data tied to it: per-drawing folder, cloud file id and share key, member comment list, record
 * text and shared flag. openDrawing or openCloudDrawing must run first; they set the mode, the
 * folder or cloud ids and the ScaleConfigStore that saveDrawingState writes. Photo and voice
 * paths, cleanup in destroy and cloud saves all branch on cloudMode. The sync classes read and
 * update the members and shared flag through this scene.
 */
package com.gardevik.drawingexplorer;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.DrawingComment;
import com.gardevik.drawingexplorer.fileManager.FileUtils;
import com.gardevik.drawingexplorer.viewer.drawing.DirtyEntityList;
import com.gardevik.drawingexplorer.viewer.drawing.DrawElement;
import com.gardevik.drawingexplorer.viewer.drawing.DrawingDocument;
import com.gardevik.drawingexplorer.viewer.drawing.GExternalXrefData;
import com.gardevik.drawingexplorer.viewer.drawing.ScaleConfigStore;
import com.gardevik.drawingexplorer.viewer.engine.AssetFileHelper;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawingScene extends GScene {
	/**
	 * Passed on to the DrawingDocument built lazily in renderScene.
	 */
	AssetFileHelper engine;
		
	/**
	 * Starts in local mode with an empty member list and empty strings; cloudFileId, shareKey,
	 * localPath and ownerUserId stay null until an open call sets them.
	 */
	public DrawingScene(AssetFileHelper bridge) {
		this.engine = bridge;
		xrefManager = new DirtyEntityList(this);
		cloudMode = false;
		members = new ArrayList();
		recordText = "";
		drawingPath = "";
	}

	
	private String drawingPath;
	private String localPath;
	
	private DirtyEntityList xrefManager;
	
	private boolean cloudMode;
	
	private List members;
	private String recordText;
	
	private String cloudFileId;
	private String shareKey;
	
	private boolean shared = false;
	
	/**
	 * Lazily creates the document in the inherited snapIndex field, so hasLayer, flushLayer and
	 * destroy see null until this has run once.
	 */
	public DrawingDocument renderScene() {
		if (snapIndex == null) {
			snapIndex = new DrawingDocument(this, engine);
		}

		return snapIndex;
	}
	
	public GBox2d getViewBoxAt(int pixelX, int pixelY,
			int pixelSpan) {
		// The half size is pixelSpan converted with dpToPx and multiplied by getScaleRatio, giving
		// a box of equal half width and height around the touched world point.
		GVector2d centerPoint = screenToWorldPoint(pixelX, pixelY);
		float scale = getScaleRatio();
		int halfSpan = DisplayScale.getInstance().dpToPx(pixelSpan);
		return new GBox2d(centerPoint, halfSpan * scale, halfSpan * scale);
	}
	
	public void reloadXrefs(int index, String newPath) {
		// Only after the reference at index loads does it retry every other reference that is
		// neither loaded nor failed, looking each up by base file name beside the cloud file.
		if (loadReference(index, newPath) == true) {
			for (int refIndex = 0, refCount = getRefCount2(); refIndex < refCount; refIndex++) {
				GExternalXrefData xref = getExternalRef(refIndex);

				if ((xref != null) && !xref.isLoaded && !xref.isError) {
					String fileName = xref.name;

					int separatorIndex = fileName.lastIndexOf(File.separatorChar);

					if (separatorIndex == -1) {
						separatorIndex = fileName.lastIndexOf("\\");
					}

					// lastIndexOf gives -1 when no separator is found, so substring(0) keeps the
					// whole name; e.g. a stored name dwg\ref.dwg yields ref.dwg when the platform
					// separator is /.
					fileName = fileName.substring(separatorIndex + 1);
					
					CloudFileInfo info = CloudFileManager.getInstance().getFileEntry(cloudFileId,
							shareKey);
					
					String tmpPath = CloudFileManager
							.getInstance()
							.resolveRemotePath(fileName, cloudFileId, info.parentId);

					// A null remote path leaves the reference unloaded.
					if (tmpPath != null) {
						loadReference(refIndex, tmpPath);
					}
				}
			}
		}
	}

	/**
	 * Replaces all current scene items with a single render of the element at the current scale
	 * ratio.
	 */
	public void applyViewEvent(DrawElement vdItem) {
		clearSceneItems();
		addSceneItem(vdItem.buildRender(getScaleRatio()));
	}
	
	/**
	 * Only stores the record text; SyncTask passes in the text returned by the cloud.
	 */
	public void openAsset(String recordstr) {
		this.recordText = recordstr;
	}

	/**
	 * Resets scene items and the xref manager, then shows or hides the current layout's group
	 * under the scene lock; the group step is skipped before renderScene has created the document.
	 */
	public void setLayerState(boolean clearContent) {
		clearSceneItems();
		refreshAll();
		if (snapIndex != null) {
			synchronized (this) {
				ElementGroup vsSet = (ElementGroup) layoutScenes.get(layoutIndex);
				if (vsSet != null) {
					vsSet.setVisible(clearContent);
				}
			}
		}
	}
	
	public boolean openDrawing(String drawingFilePath, boolean openReadOnly) {
		boolean openOk = false;

		if (loadSceneFromFile(drawingFilePath, openReadOnly)) {
			this.drawingPath = drawingFilePath;
			// localPath is the per-drawing folder used for photo and voice paths and deleted by
			// destroy if the document ends up empty.
			localPath = DrawingPaths.resolveDrawingDirectory(drawingPath);
			
			cloudMode = false;
			// The file key runs from the last separator, which is kept, to the last dot; if the
			// dot comes before the separator it runs to the end, e.g. /a/plan.dwg gives /plan and
			// /a.b/plan gives /plan.
			int keyStart = drawingFilePath.lastIndexOf(File.separator);
			int keyEnd = drawingFilePath.lastIndexOf(".");
			if (keyEnd < keyStart) {
				keyEnd = drawingFilePath.length();
			}
			String filekey = drawingFilePath.substring(keyStart, keyEnd);
			drawingModel = new ScaleConfigStore(filekey, renderScene());
			drawingModel.load();
			
			openOk = true;
		}

		return openOk;
	}
	
	/**
	 * Created by each successful open call; saveDrawingState relies on it being set.
	 */
	private ScaleConfigStore drawingModel;
	
	public boolean openCloudDrawing(String drawingFilePath,
			boolean openReadOnly, String fileId, String filekey) {
		boolean openOk = false;

		String path = drawingFilePath;

		if (loadSceneFromFile(path, openReadOnly)) {
			cloudMode = true;
			cloudFileId = fileId;
			shareKey = filekey;
			
			// Records the opening user so isForeignUser can later detect a user switch.
			ownerUserId = GApplication.getInstance().userId;
			members.clear();
			
			// When a stop was requested, references, members, record text, shared flag and
			// drawingModel are left as they were, though the call still reports success.
			if(!stopRequested){
				downloadMissingXrefs();
				StringBuffer recordstr = new StringBuffer();
				CloudFileManager.getInstance().saveListingBuffer(cloudFileId, shareKey,
						members, recordstr);
				recordText = recordstr.toString();
				
				refreshSharedFlag();
				
				drawingModel = new ScaleConfigStore(shareKey, renderScene());
				drawingModel.load();
			}

			openOk = true;
		}

		return openOk;
	}
	
	/**
	 * Scans all references three times, re-reading the count each pass; references already loaded
	 * or marked as errors are skipped, and any whose base name resolves to a remote path are
	 * loaded from it.
	 */
	private void downloadMissingXrefs() {
		int ilimit;
		for (ilimit = 3; ilimit != 0; --ilimit) {
			int xrefCount = getRefCount2();
			for (int idx = 0; idx < xrefCount; idx++) {
				GExternalXrefData xd = getExternalRef(idx);
				if ((xd != null) && !xd.isLoaded && !xd.isError) {
					String k = xd.name;
					int pos = k.lastIndexOf(File.separatorChar); 
					if (pos == -1) {
						pos = k.lastIndexOf("\\");
					}
					k = k.substring(pos + 1);

					CloudFileInfo info = CloudFileManager.getInstance().getFileEntry(
							cloudFileId, shareKey);
					String loc = CloudFileManager.getInstance().resolveRemotePath(
							k, cloudFileId, info.parentId);
					
					if (loc != null) {
						loadReference(idx, loc);
					}
				}
			}
		}
	}
	
	
	public void flushLayer() {
		if (snapIndex != null) {
			synchronized (this) {
				snapIndex.updateVisibility();
			}
		}
	}

	/**
	 * Writes the item's render node back into the slot it already occupies in the current layout
	 * group, under the lock; returns without change if there is no group or the node is not in it.
	 */
	public void removeViewItem(DrawElement vdItem) { 
		ElementGroup vsSet = (ElementGroup) layoutScenes.get(layoutIndex);
		if (vsSet == null) {
			return;
		}

		int idx = vsSet.indexOf(vdItem.getRenderNode());
		if (idx == -1) {
			return; 
		}

		synchronized(this) {
			vsSet.setElement(idx, vdItem.getRenderNode());
		}
	}

	
	/**
	 * Set only by openCloudDrawing.
	 */
	private String ownerUserId;
	
	/**
	 * The first member created by the current user decides the flag; with no such member the cloud
	 * setting for this file is used.
	 */
	private void refreshSharedFlag() {
		boolean targetFound = false;
		
		for (Iterator it = members.iterator(); it.hasNext();) {
			DrawingComment mb = (DrawingComment) it.next();
			if(mb.createUserId.equals(GApplication.getInstance().userId)){
				shared = mb.isShared();
				targetFound = true;
				break;
			}
		}
		
		if(!targetFound){
			shared = CloudFileManager.getInstance().isSettingEnabled(cloudFileId);
		}
	}
	
	/**
	 * Sets the scene flag in every case but updates only the first member created by the current
	 * user; false means no such member, which SyncTask reports instead of saving the records.
	 */
	public boolean updateMemberShared(boolean shared2) {
		this.shared = shared2; 
		boolean targetFound = false;

		for (Iterator it = members.iterator(); it.hasNext();) {
			DrawingComment mb = (DrawingComment) it.next();
			if(mb.createUserId.equals(GApplication.getInstance().userId)){
				mb.setShared(shared);
				targetFound = true;
				break;
			}
		}

		return targetFound;
	}

	/**
	 * The node is written back into the layout group before the scene items are replaced with a
	 * fresh render.
	 */
	public void updateViewItem(DrawElement drawingItem) {
		removeViewItem(drawingItem);
		applyViewEvent(drawingItem);
	}
	
	/**
	 * True when the current layout has no group or a visible one.
	 */
	public boolean isLayerReady() {
		ElementGroup group = (ElementGroup) layoutScenes.get(layoutIndex);
		return group != null ? group.isVisible() : true;
	}

	
	/**
	 * False before renderScene has created the document, even if a layout group exists.
	 */
	public boolean hasLayer() {
		if (snapIndex == null)
			return false;
		ElementGroup group = (ElementGroup) layoutScenes.get(layoutIndex);
		return group != null;
	}
		
	/**
	 * Clears the dirty marks, empties the list, then rebuilds it; setLayerState calls this right
	 * after clearing scene items.
	 */
	public void refreshAll() {		
		xrefManager.clearDirty();
		xrefManager.clear();
		xrefManager.refresh();
	}
	
	@Override
	public void destroy() {
		
		// Only a local drawing that was not stopped and whose document holds no entities has its
		// per-drawing folder deleted, before the base class releases the scene.
		if (stopRequested == false 
				&& !cloudMode && snapIndex != null && !snapIndex.hasEntities()) {
			File fileItem = new File(localPath);
			if (fileItem.exists()) {
				FileUtils.deleteRecursively(fileItem);
			}
		}
		
		super.destroy();
	}

	
	public DirtyEntityList getXrefManager() {
		return xrefManager;
	}

	
	public String getPhotoPath() {
		// In cloud mode photos and voice share one path built from the file id, share key and
		// current user; locally they are subfolders of localPath.
		if (cloudMode)
			return CloudFileManager.getInstance().buildFilePath(cloudFileId,
					shareKey, GApplication.getInstance().userId);

		return DrawingPaths.getPhotoDirectory(localPath);
	}

	
	public String getVoicePath() {
		if (cloudMode)
			return CloudFileManager.getInstance().buildFilePath(cloudFileId,
					shareKey, GApplication.getInstance().userId);
		
		return DrawingPaths.getVoiceDirectory(localPath);
	}


	/**
	 * Returns the live list that SyncTask and refreshSharedFlag work on.
	 */
	public List getMembers() {
		return members;
	}
	
	public String getCloudFileId() {
		return cloudFileId;
	}
	
	public String getShareKey() {
		return shareKey;
	}
	

	public boolean isCloudReady() {
		// The && short-circuits, so snapIndex is read only in cloud mode.
		return cloudMode && snapIndex.isDirty();
	}

	
	public boolean isCloudMode() {
		return cloudMode;
	}

	
	public boolean isShared() {
		return shared;
	}

	
	public boolean isForeignUser() {
		// Compares the user who opened the cloud drawing with the current user.
		return !(ownerUserId.equals(GApplication.getInstance().userId));
	}

	
	public String getRecordText() {
		return recordText;
	}


	/**
	 * Pushes the member list and record text back to the cloud listing for this file and share
	 * key.
	 */
	public void saveCloudRecords() {
		CloudFileManager.getInstance().saveListing(cloudFileId, shareKey, members,
				recordText);
	}

	public void saveDrawingState() {
		drawingModel.save();
	}

	public String getDrawingPath() {
		return drawingPath;
	}
}
