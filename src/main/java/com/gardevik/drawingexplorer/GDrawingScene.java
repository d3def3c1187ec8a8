/*
 * Wraps the engine scene with a drawing's comment layer, selection set and local-or-cloud storage
 * context. A load method first loads the file, then records whether the drawing is local or cloud
 * (with project and file ids), then resets the static model centre. For cloud drawings it also
 * resolves external references and fills the comment list. The comment manager is created lazily,
 * and the comment helpers read the current layout's element group from the inherited layout
 * scenes. Media folders and cleanup in destroy depend on the cloud flag set at load time.
 */
package com.gardevik.drawingexplorer;

import com.gardevik.drawingexplorer.cloud.core.CloudCommentData;
import com.gardevik.drawingexplorer.cloud.core.CloudFileData;
import com.gardevik.drawingexplorer.cloud.core.CloudService;
import com.gardevik.drawingexplorer.fileManager.FileCommonUtil;
import com.gardevik.drawingexplorer.viewer.drawing.GBaseDrawingItem;
import com.gardevik.drawingexplorer.viewer.drawing.GCommentManager;
import com.gardevik.drawingexplorer.viewer.drawing.GExternalXrefData;
import com.gardevik.drawingexplorer.viewer.drawing.GSelectSet;
import com.gardevik.drawingexplorer.viewer.engine.AssetFileHelper;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GDrawingScene extends GScene {

    /**
     * Set by whichever load method ran last; it chooses the media folders, whether destroy cleans
     * up, and whether comments need syncing.
     */
    private boolean isCloud;

    AssetFileHelper fileIO;
    private GCommentManager comments;
    private int defCommentColor;
    private GSelectSet selSet;

    /**
     * Set only by the cloud load; the media paths and reference lookups use these ids.
     */
    private String cloudFileId;
    private String cloudProjectId;

    /**
     * Filled from local cloud storage on each cloud load and returned by reference, so callers
     * share this one list.
     */
    private List<CloudCommentData> commentDataList;

    public GDrawingScene(String fontFilePath, AssetFileHelper fileIO) {
        super();
        this.fileIO = fileIO;
        selSet = new GSelectSet(this);
        defCommentColor = 0xff0051e6;

        isCloud = false;
        commentDataList = new ArrayList<CloudCommentData>();
    }


    /**
     * Created on first call; until then the checks below that test the manager for null act as if
     * the drawing has no comments.
     */
    public GCommentManager getCommentManager() {
        if (comments == null)
            comments = new GCommentManager(this, fileIO);
        return comments;
    }

    /**
     * Clears the temporary scene items first, so only this item's snap points stay shown, scaled
     * by the current zoom ratio.
     */
    public void updateCommentSnapPointsSceneObj(GBaseDrawingItem drawingitem) {
        clearSceneItems();
        addSceneItem(
                drawingitem.getSnapPointsSceneObj(getScaleRatio()));
    }

    /**
     * Finds the item's scene object in the current layout's group and writes it back at that index
     * while holding the scene lock; if it is not in the group, nothing changes.
     */
    public void updateCommentSceneObj(GBaseDrawingItem drawingitem) {
        ElementGroup commentObjs = (ElementGroup) layoutScenes.get(layoutIndex);
        if (commentObjs != null) {
            int index = commentObjs.indexOf(drawingitem
                    .getSceneObj());
            if (index != -1) {
                synchronized (this) {
                    commentObjs.setElement(index,
                            drawingitem.getSceneObj());
                }
            }
        }
    }

    /**
     * Updates the comment before redrawing its snap points, the same order both helpers expect.
     */
    public void updateCommentWithSnapPointsSceneObj(GBaseDrawingItem drawingitem) {
        updateCommentSceneObj(drawingitem);
        updateCommentSnapPointsSceneObj(drawingitem);
    }

    public void showComments(boolean visible) {
        // 删除当前选中集
        clearSceneItems();
        clearSelSet();
        if (comments != null) {
            synchronized (this)
            {
                ElementGroup commentObjs = (ElementGroup) layoutScenes.get(layoutIndex);
                if (commentObjs != null)
                    commentObjs.setVisible(visible);
            }
        }
    }

    public boolean isCommentsVisible()
    {
        ElementGroup commentObjs = (ElementGroup) layoutScenes.get(layoutIndex);

        // A layout without a comment group counts as visible.
        return commentObjs != null ? commentObjs.isVisible() : true;
    }

    public boolean isCurrenLayoutHasComments() {
        if (comments != null) {
            ElementGroup commentObjs = (ElementGroup) layoutScenes
                    .get(layoutIndex);
            return (commentObjs != null);
        } else
            return false;
    }

    public void clearSelSet() {
        // Wraps the clear in begin/end update so the selection set sees one change rather than a
        // change per item.
        selSet.beginUpdate();
        selSet.clear();
        selSet.endUpdate();
    }

    public void loadBaseDrawing(String fileName, boolean isOpenLinetype) {
        System.out.println("Begin load file");
        loadSceneFromFile(fileName, isOpenLinetype);
        System.out.println("End load file");
        // Only local loads record the drawing name; the comment directory that destroy deletes
        // comes from this same path config.
        GDrawingPathConfig.instance().setCurDrawingName(fileName);
        isCloud = false;
        
        // The static model centre is refreshed after every load so later drawing items use the new
        // drawing's centre.
        GBaseDrawingItem.modelCenter.set(getModelCenter2());
    }

    public void loadCloudBaseDrawing(String fileName, boolean isOpenLinetype, String projId, String fileId) {
        System.out.println("Begin load file");
        loadSceneFromFile(fileName, isOpenLinetype);
        System.out.println("End load file");

        // The ids must be set before resolving references and loading comments, because both read
        // them.
        isCloud = true;
        cloudProjectId = projId;
        cloudFileId = fileId;
        // Clearing first stops comments from an earlier cloud drawing mixing with this one.
        commentDataList.clear();
        loadExternalReferences();
        CloudService.getInstance().loadLocalCommentDatas(cloudProjectId, cloudFileId, commentDataList);
        
        GBaseDrawingItem.modelCenter.set(getModelCenter2());
    }

    @Override
    public void destroy() {

        // Only for local drawings, and only once a manager exists but holds no comments, the
        // comment directory is removed so no empty folder is left behind.
        if (!isCloud) {
            if (comments != null && !comments.hasComment()) {
                // delete empty comment directory
                String commentDirname = GDrawingPathConfig
                        .instance().getCurCommentsDir();
                File commentDirFile = new File(commentDirname);
                if (commentDirFile.exists())
                    FileCommonUtil.deleteDir(commentDirFile);
            }
        }
        super.destroy();
    }

    public GSelectSet selSet() {
        return selSet;
    }

    public int getCommentColor() {
        return defCommentColor;
    }

    public void setCommmentColor(int value) {
        defCommentColor = value;
    }

    public String getPhotoDir(String memberId)
    {
        String photoPath = "";
        // A cloud drawing stores photos and voice files in the same per-member folder; a local
        // drawing keeps them in separate configured folders.
        if (isCloud)
            photoPath = CloudService.getInstance().getCommentMediaFilesLocalPath(cloudProjectId, cloudFileId, memberId);
        else
            photoPath = GDrawingPathConfig.instance().getPhotoDir();
        
        return photoPath;
    }

    public String getVoiceDir(String memberId)
    {
        String photoPath = "";
        if (isCloud)
            photoPath = CloudService.getInstance().getCommentMediaFilesLocalPath(cloudProjectId, cloudFileId, memberId);
        else
            photoPath = GDrawingPathConfig.instance().getVoiceDir();

        return photoPath;
    }

    public List<CloudCommentData> getCommentDataList()
    {
        return  commentDataList;
    }

    public String currentProject()
    {
        return  cloudProjectId;
    }

    public String currentFile()
    {
        return  cloudFileId;
    }
    public boolean isNeedSyncComments() {
        // True only for cloud drawings whose comment manager exists and reports changes.
        return isCloud && comments != null && (comments.isModified());
    }

    public  boolean isCloudDrawing()
    {
        return isCloud;
    }

    public GBox2d getWorldSnapBox(int nScreenX, int nScreenY, int size)
    {
        // The size is converted from dip to pixels and then scaled by the zoom ratio into world
        // units; for example, with 20 pixels and a ratio of 0.5, both dimensions are 10 around the
        // touched point.
        GVector2d centerPt = screenToWorldPoint(nScreenX, nScreenY);
        float ratio = getScaleRatio();
        int dip2px = GScreenAdapter.instance().dip2px(size);
        GBox2d box = new GBox2d(centerPt, dip2px * ratio, dip2px * ratio);

        return box;
    }
    
    public void loadDownloadXrefFile(int index, String xrefFileName)
    {
        // Once the downloaded reference loads, a further pass tries every reference that is still
        // neither loaded nor failed.
        if(loadReference(index,xrefFileName))
        {
            int i;
            int refCount = this.getRefCount2();
            for(i=0;i<refCount;i++)
            {
                GExternalXrefData data=this.getExternalRef(i);
                if((data!=null)&&((!data.isLoaded))&&((!data.isError)))
                {
                    String pathName = data.name;
                    int index1 = pathName.lastIndexOf(File.separatorChar);
                    // Stored paths may use backslashes, so these are tried when the platform
                    // separator is not found; "C:\plans\base.dwg" gives "base.dwg", and a bare
                    // name stays whole because index -1 plus 1 is 0.
                    if(index1 == -1) index1 = pathName.lastIndexOf("\\");
                    String fileName = pathName.substring(index1 + 1);   

                    CloudFileData parentData = CloudService.getInstance().getFileData(cloudProjectId, cloudFileId);
                    // The reference is looked up by file name in the current file's parent folder
                    // in the cloud project.
                    String xrefCloudPath = CloudService.getInstance().findDrawingPathInCloud(fileName, cloudProjectId, parentData.ParentId);
                    if (xrefCloudPath != null)
                        loadReference(i, xrefCloudPath);
                }
            }
        }
    }
    
    private void loadExternalReferences()
    {
    	// Runs three passes; the count is read again on each pass, and references not found
    	// earlier are looked up again.
    	int tryTimes = 3;
    	while(tryTimes!=0)
    	{
	        int i;
	        int refCount = this.getRefCount2();
	        for(i=0;i<refCount;i++)
	        {
	            GExternalXrefData data=this.getExternalRef(i);
	            if((data!=null)&&((!data.isLoaded))&&((!data.isError)))
	            {
	                String pathName = data.name;
	                int index1 = pathName.lastIndexOf(File.separatorChar);
	                if(index1 == -1) index1 = pathName.lastIndexOf("\\");
	                String fileName = pathName.substring(index1 + 1);   
	
	                CloudFileData parentData = CloudService.getInstance().getFileData(cloudProjectId, cloudFileId);
	                String xrefCloudPath = CloudService.getInstance().findDrawingPathInCloud(fileName, cloudProjectId, parentData.ParentId);
	                if (xrefCloudPath != null)
	                    loadReference(i, xrefCloudPath);
	            }
	            
	        }
	        tryTimes--;
    	}
    }
}
