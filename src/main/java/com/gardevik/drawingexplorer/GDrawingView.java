/*
 * Provides an Android drawing view that registers the engine's element and tool classes and
 * synchronizes a shared drawing with cloud storage. The SyncTask first calls prepareDrawingList,
 * which replaces the scene's share records with the server's list. It then refreshes the current
 * user's private part and, for read-only documents, uploads the user's own entry. After that it
 * loads every other active member's part into a sub-document, drops sub-documents that have no
 * record, saves the records and syncs media files. Background steps report errors by posting to
 * uiHandler, which drives progressDialog; saveDrawing toggles shared visibility on a plain worker
 * thread.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Toast;

import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.drawing.main.DrawingScene;
import app.drawing.main.EventHandler;
import app.cache.tree.CloudProjectManager;
import app.cache.tree.OperationResult;
import app.cache.tree.VersionRecord;
import app.cloud.filelist.CountDialog;
import app.ui.dialog.AppUtils;
import app.drawing.dimension.ArcBorderShape;
import app.drawing.dimension.ArcChainDimension;
import app.drawing.dimension.ArcDimension;
import app.drawing.dimension.ArcLengthDimension;
import app.drawing.dimension.ArcRadiusDimension;
import app.drawing.dimension.ArcShape;
import app.drawing.dimension.AreaAnnotation;
import app.drawing.dimension.PathAreaAnnotation;
import app.drawing.dimension.AreaPolygon;
import app.drawing.dimension.BulgePolyline;
import app.drawing.dimension.CadDocument;
import app.drawing.dimension.CircleMeasure;
import app.drawing.dimension.CoordinateLeader;
import app.drawing.dimension.DimensionGroup;
import app.drawing.dimension.DimensionShape;
import app.drawing.dimension.ElementRegistry;
import app.drawing.dimension.GroupShape;
import app.drawing.dimension.LineEntity;
import app.drawing.dimension.LineAnnotation;
import app.drawing.dimension.LinearDimension;
import app.drawing.dimension.Polyline;
import app.drawing.dimension.PointDimension;
import app.drawing.dimension.PolylineMeasure;
import app.drawing.dimension.PolylineAnnotation;
import app.drawing.dimension.RectangleShape;
import app.drawing.dimension.RotatedRectShape;
import app.drawing.dimension.ShapeType;
import app.drawing.dimension.SymmetricArcs;
import app.drawing.dimension.TextAnnotation;
import app.drawing.dimension.PlainTextAnnotation;
import app.drawing.dimension.TextLabel;
import app.drawing.dimension.TextShape;
import app.drawing.dimension.MediaNote;
import app.display.Density;
import app.display.EngineBootstrap;
import app.drawing.tool.AreaMeasureTool;
import app.drawing.tool.ArcTool;
import app.drawing.tool.ArcLengthTool;
import app.drawing.tool.CircleTool;
import app.drawing.tool.DimensionTool;
import app.drawing.tool.HelpPanel;
import app.drawing.tool.ImageTool;
import app.drawing.tool.LineTool;
import app.drawing.tool.MeasureAngleTool;
import app.drawing.tool.MeasureTool;
import app.drawing.tool.PhotoTool;
import app.drawing.tool.PointTool;
import app.drawing.tool.PolygonTool;
import app.drawing.tool.PolylineDrawTool;
import app.drawing.tool.PolylineTool;
import app.drawing.tool.PolylineMeasureTool;
import app.drawing.tool.SegmentTool;
import app.drawing.tool.SelectTool;
import app.drawing.tool.TextEditTool;
import app.drawing.tool.TextTool;
import app.drawing.tool.TextNoteTool;
import app.drawing.tool.PlainTextTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the UI-side state the inner SyncTask reads through the outer instance: the progress
 * dialog, the main-thread handler, the busy flag, the context and the cloud file operator.
 */
public class GDrawingView extends GView {
	
	/**
	 * Receives every sendMessage call; it is dereferenced without a check there, so setMsgHandler
	 * must run before any message is sent.
	 */
	public EventHandler msgHandler;
	
	/**
	 * Runs one full cloud sync off the UI thread; String params are ignored, doInBackground always
	 * returns null, and each published Boolean reports one media transfer's success or failure.
	 */
	public class SyncTask extends AsyncTask<String,Boolean,Integer>
	{
		/**
		 * Used by doInBackground and removeStaleEntries, while the other helpers read the outer
		 * view's getScene() instead.
		 */
		public DrawingScene scene;
		public SyncTask(DrawingScene s)
		{
			scene = s;
		}
		
	    @Override
	    public Integer doInBackground(String... params) {
	        // Stays empty only when prepareDrawingList fails, in which case nothing below uses it.
	        String key = "";
	    	
	    	// When set, each record's remark serves as that member's file and folder name;
	    	// otherwise the record key does, as in syncMediaFiles.
	    	boolean fileAsName = GApplication.getInstance().multiUserComments;
	    	// Read before prepareDrawingList refills the scene's records, so it holds the name
	    	// from the records this device had before the refresh; currentName below holds the
	    	// refreshed one.
	    	String remote_name = getLocalFileName();
    	
	    	if (prepareDrawingList())
	    	{
	    		key = GApplication.getInstance().userId;
	        	
		    	// Remark of the current user's record as just fetched from the server, or empty
		    	// when the server has no record for this user.
		    	String currentName = getLocalFileName();
	    
		    	// For a read-only document, local edits are saved and uploaded as the user's own
		    	// entry further down.
		    	boolean readOnly = scene.getCadDocument().isReadOnly();
		    	List<VersionRecord> records = scene.getShareRecords();
		    	
		    	//为当前用户新建一个私有分享选项
		    	if (readOnly)
		    	{
		    		boolean exist = false;
		    		for (VersionRecord r : records)
		    		{
		    			if (r.key.equals(key))
		    			{
		    				exist = true;
		    				break;
		    			}
		    		}
		    		// Adds a record for the user so the private-part loop finds one; records is
		    		// the scene's own list, so the addition is persisted by saveShareRecords at
		    		// the end.
		    		if (!exist)
		    		{
		    			VersionRecord rec = new VersionRecord();
		    			rec.key = key;
		    			rec.setActive(CloudProjectManager.getInstance().isAllowed(scene.getOwnerId()));
		    			if (fileAsName)
		    				rec.remark = remote_name;
			    		records.add(rec);
		    		}
		    	}
		    	
		    	String file = CloudProjectManager.getInstance().getLocalFilePath(scene.getOwnerId(), scene.getDrawingId());
		    	// Strips the extension and appends a separator, e.g. "d/plan.x" becomes "d/plan/";
		    	// it assumes the path contains a dot.
		    	String folder = file.substring(0, file.lastIndexOf(".")) + File.separator;
		    	File fo = new File(folder);
		    	if (!fo.exists())
		    	{
		    		// mkdir creates only the last level, so the drawing's parent directory must
		    		// already exist.
		    		fo.mkdir();
		    	}
		    	
		    	String display = CloudProjectManager.getInstance().getDisplayName(scene.getOwnerId(), scene.getDrawingId(), key);
		    	File local = new File(display);
		    	// A file already at the user's display path means the local name wins, so the
		    	// cloud name is not adopted below.
		    	boolean nameExist = local.exists();
		    	// 同步私有部分
		    	for (VersionRecord rec : records)
		    	{
		    		//private part
		    		if (rec.key.equals(key))
		    		{
		    			// The scene's favorite state mirrors the active flag of the user's own
		    			// record.
		    			scene.setFavorite(rec.isActive());
		    			
			    		if (rec.hasUpdate())
			    		{
			    			// 文件名修改
			    			if (fileAsName && !nameExist
			    					&& !remote_name.equals(rec.remark) && isPlainName(rec.remark))
			    			{
	    						// The cloud name is adopted only if it differs, no local file
	    						// holds the display path and it is a single path component;
	    						// remote_name follows so the rename check further down compares
	    						// against it.
	    						String newFile = CloudProjectManager.getInstance().buildPath(scene.getOwnerId(), scene.getDrawingId(), rec.remark);
			    				scene.getCadDocument().setFilePath(newFile);
			    				remote_name = rec.remark;
			    			}
	
			    			// Fixed scratch file inside the drawing's folder; the document is
			    			// reloaded from it and then it is deleted.
			    			String tmpFile = folder + "tmp_private.gcrx";
			    			OperationResult res = CloudProjectManager.getInstance().uploadPart(scene.getOwnerId(), scene.getDrawingId(), rec, tmpFile);
			    			
			    			// Any failure posts the error and aborts the whole sync, skipping
			    			// other members, stale removal, record saving and media.
			    			if (!res.success)
			    			{
			    				final String temp = res.details;
			        			final OperationResult result = res;
			    				uiHandler.post(new Runnable(){
		        					@Override
		        					public void run() {
		        						String title = temp;
		        						// A message flag of "1" marks the view busy and replaces
		        						// the title with the prompt to log in after closing the
		        						// drawing.
		        						if (isFlagOn(result.message))
		        						{
		        							busy = true;
		        							title = context.getString(R.string.doLoginAfterCloseDrawing);
		        						}
		        						progressDialog.showError(result.message, title);
		        					}
			        			});
			    				return null;
			    			}
			    			else
			    			{
			    				// Marked current before the reload so the saved records show no
			    				// pending update for this part.
			    				rec.currentVersion = rec.latestVersion;
			    				
			    				//重新加载
			    				scene.getCadDocument().reload(tmpFile);
			    				scene.getCadDocument().setFormatFlags(rec.latestVersion);
			    				
			    				// Persists the reloaded content to the local drawing file.
			    				scene.getCadDocument().save(false);
			    				
			    				//删除本地临时文件
			    				File tempFile = new File(tmpFile);
			    				tempFile.delete();
			    			}
			    		}
			    		
			    		//如果为访客分享，则本地修改即同步
			    		if (readOnly)
			    		{
			    			String index = GApplication.getInstance().userId;
			    			// Temporary upload file: the user's display path plus ".tmp".
			    			final String entry = CloudProjectManager.getInstance().getDisplayName(
			    					scene.getOwnerId(), scene.getDrawingId(), index) + ".tmp";
			    			// Saved one version ahead, e.g. latestVersion 4 writes version 5;
			    			// after a successful upload both currentVersion and latestVersion
			    			// become 5.
			    			if (!scene.getCadDocument().saveAs(entry, rec.latestVersion + 1))
			    			{
			    				uiHandler.post(new Runnable(){
		        					@Override
		        					public void run() {
		        						String title = context.getString(R.string.uploadcomments) 
		        								+ context.getString(R.string.failed);
		        						progressDialog.showError("", title);
		        					}
		        				});
			    				return null;
			    			}
			    			else
			    			{
			    				// 需要考虑云上的命名问题
			    				File f = new File(entry);
			    				if (f.exists())
			    				{
			    					// Only a user with no name on the server yet is checked: if
			    					// another member's remark already equals remote_name, a
			    					// generated id replaces this user's remark so two members do
			    					// not share one folder name.
			    					if (fileAsName && currentName.isEmpty())
			    					{
			    						boolean duplicated = false;
			    						for (VersionRecord r : records)
			    						{
			    							if (r.key.equals(key))
			    								continue;
			    							if (remote_name.equals(r.remark))
			    							{
			    								duplicated = true;
			    								break;
			    							}
			    						}
			    						if (duplicated)
			    						{
			    							rec.remark = CloudProjectManager.getInstance().generateId();
			    						}
			    					}
			    					
			    					// Filled by uploadEntry and stored through setShareInfo on
			    					// success.
			    					StringBuffer shareCode = new StringBuffer();
			    					OperationResult result = CloudProjectManager.getInstance().uploadEntry(
			    					        scene.getOwnerId(), scene.getDrawingId(), 
			    							entry, rec, shareCode);
			    					
			    					if (!result.success)
			    					{
			    						// The temporary entry is removed here on failure and
			    						// through discardFile on success.
			    						f.delete();
			    						final OperationResult res = result;
			    						uiHandler.post(new Runnable(){
				        					@Override
				        					public void run() {
				        						String title = res.details;
				        						if (isFlagOn(res.message))
				        						{
				        							busy = true;
				        							title = context.getString(R.string.doLoginAfterCloseDrawing);
				        						}
				        						progressDialog.showError(res.message, title);
				        					}
				        				});
			    						return null;
			    					}
			    					else
			    					{
			    						scene.setShareInfo(shareCode.toString());
			    						// Assigned from the old latestVersion before it is
			    						// incremented, so both fields end equal.
			    						rec.currentVersion = rec.latestVersion + 1;
			    						rec.latestVersion = rec.latestVersion+1;
			    						
			    						scene.getCadDocument().setFormatFlags(rec.latestVersion);
			    						// 删除本地Tmp Entry
			    						scene.getCadDocument().discardFile(entry);
			    					}
			    				}
			    			}
			    		}
			    		
			    		if (fileAsName)
			    		{
			    			// Reads the refreshed records, so this includes any generated remark
			    			// set above.
			    			String fileName = getLocalFileName();
			    			if (!remote_name.equals(fileName) && !fileName.isEmpty() && isPlainName(fileName))
			    			{
			    				// The parent directory of the display path is renamed to a sibling
			    				// named fileName; renameFile creates that sibling when the source
			    				// is missing.
			    				File root = new File(display).getParentFile();
			    				
			    				boolean result = renameFile(root.getAbsolutePath(), fileName);
			    				if (!result)
			    				{
		    						// Restores the in-memory remark to the name still used on disk
		    						// before aborting; records are not saved on this path.
		    						for (VersionRecord r : records)
			    					{
			    						if (r.key.equals(key))
			    						{
			    							r.remark = remote_name;
			    							break;
			    						}
			    					}
		    						
		    						uiHandler.post(new Runnable(){
		        						@Override
		        						public void run() {
		        							String title = context.getString(R.string.sync)+
		        									context.getString(R.string.failed) + ":" + 
		        											context.getString(R.string.sync_rename_failed);
		        							progressDialog.showError("", title);
		        						}
		        					});
		    						return null;
			    				}
			    				
			    				
			    				// Points the document at the renamed location so later saves land
			    				// there.
			    				String newFile = CloudProjectManager.getInstance().buildPath(
			    						scene.getOwnerId(), scene.getDrawingId(), fileName);
			    				scene.getCadDocument().setFilePath(newFile);
			    			}
			    		}
		    		}
		    	}
		    	
		    	// 读取公有部分
		    	for (VersionRecord r : records)
		    	{
		    		if (r.key.equals(key))
		    			continue;
		    		
		    		
		    	    // Captured before the sub-document is touched, because the branch below
		    	    // depends on it.
		    	    boolean needUpload = r.hasUpdate();
		    	    
		    	    DimensionGroup sub = scene.getCadDocument().findSubDocument(r.key);
	    			if (sub == null)
	    			{
	    				// Each other member gets a sub-document named by its key with visibility
	    				// from the active flag; inactive members keep theirs, hidden, and skip
	    				// loading.
	    				sub = scene.getCadDocument().createSubDocument(r.key, r.isActive());
	    			}
	    			else
	    				sub.setVisible(r.isActive());
		    	    
		    	    if (!r.isActive())
		    	    	continue;
		    	    
		    		//共享的文件有更新
		    		if (needUpload)
		    		{
		    			String fileName = r.key;
		    			// Same naming rule as the private part; non-plain names are skipped so
		    			// buildPath only ever receives a single path component.
		    			if (fileAsName)
		    				fileName = r.remark;
		    			if (!isPlainName(fileName))
		    				continue;
		    		
		    			String tmpFile = CloudProjectManager.getInstance().buildPath(scene.getOwnerId(), scene.getDrawingId(), fileName);
		    			// Keeps everything up to and including the last separator; mkdirs creates
		    			// every missing level.
		    			String dirPath = tmpFile.substring(0, tmpFile.lastIndexOf(File.separator)+1);
		    			File dir = new File(dirPath);
		    			if (!dir.exists())
		    				dir.mkdirs();
		    			OperationResult result = CloudProjectManager.getInstance().uploadPart(scene.getOwnerId(),
		    					scene.getDrawingId(), r, tmpFile);
		    			
		    			// On failure the member is skipped silently with currentVersion unchanged.
		    			if (result.success)
		    			{
		    				// Clears the old content before loading so the sub-document is not
		    				// loaded twice.
		    				sub.detachAll();
		    				scene.getCadDocument().loadSubDocument(tmpFile, sub);
		    				r.currentVersion = r.latestVersion;
		    			}
		    		}
		    		else 
		    		{
		    			//如果为空则加载
		    			if (sub.isEmpty())
		    			{
		    				String fileName = r.key;
			    			if (fileAsName)
			    				fileName = r.remark;
			    			if (!isPlainName(fileName))
			    				continue;
			    			
			    			// With no update pending, an empty sub-document is filled from an
			    			// existing local file without any network call.
			    			String tmpFile = CloudProjectManager.getInstance().buildPath(scene.getOwnerId(), scene.getDrawingId(), fileName);
			    			File subFile = new File(tmpFile);
			    			if (subFile.exists())
			    			{
			    				scene.getCadDocument().loadSubDocument(tmpFile, sub);
			    			}
		    			}
		    		}
		    	}
		    	
		    	//移除已关闭的文档
		    	removeStaleEntries();
		    	
		    	//将最新的文件名，更新到权限配置中
		    	if (fileAsName)
		    	{
		    		// Covers the non-read-only case, where no record was added earlier, so the
		    		// current name still reaches the saved records.
		    		boolean exist = false;
		    		for (VersionRecord r : records)
		    		{
		    			if (r.key.equals(key))
		    			{
		    				exist = true;
		    				break;
		    			}
		    		}
		    		if (!exist)
		    		{
		    			VersionRecord rec = new VersionRecord();
		    			rec.key = key;
		    			rec.setActive(CloudProjectManager.getInstance().isAllowed(scene.getOwnerId()));
		    			rec.remark = remote_name;
			    		records.add(rec);
		    		}
		    	}
		    	
		    	// Persists version, remark and active changes made during this run.
		    	scene.saveShareRecords();
		    	
		    	syncMediaFiles();
	    	}
	    	return null;
	    }
	    
	    
	    // 同步各子文档的 media 文件：下载本地缺少的，上传云端缺少的
	    public final void syncMediaFiles()
	    {
	    	DrawingScene scene = (DrawingScene) getScene();
	    	
    		String docRoot = CloudProjectManager.getInstance().getFileInfo(scene.getOwnerId(), scene.getDrawingId()).remotePath;
    		// Cloud media live under the remote drawing path without its extension, e.g.
    		// "/s/plan.x" with member folder "m1" gives "/s/plan/m1/media/".
    		String docSub = docRoot.substring(0, docRoot.lastIndexOf("."));
    		
    		String localEntry = CloudProjectManager.getInstance().getLocalFilePath(scene.getOwnerId(), scene.getDrawingId());
    		String localPath = localEntry.substring(0, localEntry.lastIndexOf("."));
    		
	    	// 判断云端各个子文档对应的目录下文件名，并和本地文件进行比较。
		    List<VersionRecord> records = scene.getShareRecords();
		    List<String> up_files = new ArrayList<String>();
	    	List<String> down_files = new ArrayList<String>();
	    	
	    	boolean hasMedia = false;
	    	
	    	for (VersionRecord r : records)
		    {
		    	// The user's own record is included even when inactive.
		    	if (r.key.equals(GApplication.getInstance().userId) || r.isActive())
		    	{
		    		String path = r.remark;
		    		if (!GApplication.getInstance().multiUserComments)
		    			path = r.key;
		    		boolean plainDir = isPlainName(path);
		    		path = path + "/media/";
		    		
		    		List<String> draw_files = new ArrayList<String>();
		    		// Fills draw_files with the files the sub-document keyed by r.key references;
		    		// any true return makes hasMedia true for the dialog.
		    		boolean ret = scene.getCadDocument().collectFiles(draw_files, r.key);
		    		if (!hasMedia)
		    			hasMedia = ret;
		    		
		    		// Records with no referenced files or a non-plain folder name are skipped
		    		// before any network call.
		    		if (draw_files.size() == 0)
		    			continue;
		    		if (!plainDir)
		    			continue;
		    		
		    		String remote = docSub + "/" + path;
		    		GCloudFileOperator.OperationResult op_result = null;
		    		op_result = fileOperator.listFiles(remote);
		    		// Code 0 means the listing succeeded; any other code posts a network error and
		    		// ends the media sync before any transfer starts.
		    		if (op_result.code == 0)
		    		{
		    			List<String> cloud_files = op_result.fileNames;
		    			
		    			String local = localPath + "/" + path;
		    			
		    			//文件列表中互不包含的进行记录并移动。
		    			List<String> local_files = listFiles(local);
		    			// mkdirs also creates the member's folder under localPath when it is missing.
		    			if (local_files.size() == 0 && cloud_files.size() > 0)
		    			{
		    				File fo = new File(local);
					    	if (!fo.exists())
					    	{
					    		fo.mkdirs();
					    	}
		    			}
		    			
		    			// A referenced file found only in the cloud is queued for download and one
		    			// found only locally for upload; files in both or in neither are left
		    			// alone. Queued entries are relative, e.g. "m1/media/a.png".
		    			for (String f : draw_files)
		    			{
		    				if (!isPlainName(f))
		    					continue;
		    				if (!local_files.contains(f))
		    				{
		    					if (cloud_files != null &&  cloud_files.contains(f))
			    					down_files.add(path + f);
		    				}
		    				else if (cloud_files != null && !cloud_files.contains(f))
		    				{
		    					up_files.add(path + f);
		    				}
		    			}
		    		}
		    		else
		    		{
	    				uiHandler.post(new Runnable(){
        					@Override
        					public void run() {
        						String title = context.getString(R.string.network_error) ;
        						progressDialog.showError("", title);
        						
        					}
        				});
	    				return;
		    		}
		    		
		    	}
		    }
	    	
	    	final int download = down_files.size();
			final int upload = up_files.size();
			// Download and upload counts are summed so the dialog counts both phases together.
			final int total = download + upload;
			final boolean hasXrefs = hasMedia;
			if (total > 0)
			{
				uiHandler.post(new Runnable(){
					@Override
					public void run() {
						// Posted because the dialog must be touched on the UI thread.
						progressDialog.start(hasXrefs, total);
					}
				});
				
				// Downloads run before uploads, and both loops stop early once the dialog reports
				// isAwaiting.
				for (int i = 0; i < download && !(progressDialog.isAwaiting()); i++)
				{
					String name = down_files.get(i);
					String remote = docSub + "/" + name;
					String local = localPath + "/" + name;
					
					if (fileOperator.downloadFile(remote, local).code == 0)
					{
						// Each result goes to onProgressUpdate on the UI thread.
						publishProgress(Boolean.TRUE);
					}
					else
					{
						publishProgress(Boolean.FALSE);
					}
				}
				
				for (int i = 0; i < upload && !(progressDialog.isAwaiting()); i++)
				{
					String name = up_files.get(i);
					String remote = docSub + "/" + name;
					String local = localPath + "/" + name;
					
					if (fileOperator.uploadFile(remote, "0", local).code == 0)
					{
						publishProgress(Boolean.TRUE);
					}
					else
					{
						publishProgress(Boolean.FALSE);
					}
				}
			}
			else
			{
				// With nothing to transfer the dialog is switched to its initial state instead of
				// being started.
				uiHandler.post(new Runnable(){
					@Override
					public void run() {
						progressDialog.showInitial();
					}
				});
			}
	    }
	    
	    @Override
	    public void onPreExecute()
	    {
	    	// Runs on the UI thread before doInBackground, so the dialog exists before any
	    	// background step posts to it; each run creates a new one.
	    	progressDialog = new CountDialog(context);
	    	progressDialog.show();
	    	
	    	super.onPreExecute();
	    }
	    
	    @Override
	    public void onProgressUpdate(Boolean... progress)
	    {
	    	// A successful transfer advances the count; a failed one switches the dialog to its
	    	// final state.
	    	if (progress[0] == Boolean.TRUE)
	    	{
		    	progressDialog.increment();
	    	}
	    	else
	    	{
	    		progressDialog.showFinal();
	    	}
	    	
	    	super.onProgressUpdate(progress);
	    }
	    
	    /**
	     * Accepts only non-null single path components, e.g. "a.png" passes while "..", "m1/x" and
	     * "m1\\x" fail.
	     */
	    private boolean isPlainName(String name)
	    {
	    	return name != null && !name.equals(".") && !name.equals("..")
	    			&& name.indexOf('/') < 0 && name.indexOf('\\') < 0;
	    }
	    
	    /**
	     * Returns the remark of the first record whose key equals the user id, or an empty string;
	     * the result depends on whether prepareDrawingList has already refilled the records.
	     */
	    public final String getLocalFileName()
	    {
	    	String filename = "";
	    	DrawingScene scene = (DrawingScene) getScene();
		
	    	List<VersionRecord> temp = scene.getShareRecords();
		
	    	for (int i=0; i < temp.size(); i++)
	    	{
	    		VersionRecord r = temp.get(i);
	    		if (GApplication.getInstance().userId.equals(r.key))
	    		{
	    			filename = r.remark;
	    			break;
	    		}
	    	}
	    	
	    	return filename;
	    }
	    
	    /**
	     * Renames filePath to a sibling named newName, e.g. "/d/old" to "/d/new". A failed rename
	     * still counts as success if the target exists; with no source, the target directory is
	     * created unless it already exists.
	     */
	    public final boolean renameFile(String filePath, String  newName)
	    {
	    	boolean ret = true;
	    	
	    	File oldFile = new File(filePath);
	    	
	    	String folderPath = oldFile.getParentFile().getAbsolutePath();
	    	String newPath = folderPath + File.separator + newName;
	    	File newFile = new File(newPath);
	    	if (oldFile.exists())
	    	{
	    		ret = oldFile.renameTo(newFile);
	    		//需要考虑重复的情况
	    		if (!ret && newFile.exists())
	    			ret = true;
	    	}
	    	else if (!newFile.exists())
	    	{
	    		//如果新文件不存在，则创建
	    		ret = newFile.mkdir();
	    	}
	    	
	    	return ret;
	    }
	    
	    /**
	     * Fetches the cloud record list into a fresh list and, on success, stores the share code
	     * and refills the scene's records with the fetched ones. Local currentVersion values carry
	     * over by key, and records only present locally are dropped. Returns false after posting
	     * any error.
	     */
	    public final boolean prepareDrawingList()
	    {
	    	DrawingScene scene = (DrawingScene)getScene();
	    	//取得云端的保存记录列表
	    	List<VersionRecord> records = new ArrayList<VersionRecord>();
	    	StringBuffer shareCode = new StringBuffer();
	    	final OperationResult result = CloudProjectManager.getInstance().applyTags(scene.getOwnerId(), scene.getDrawingId(), records, shareCode);
	    	
	    	if (result.success)
	    	{
	    		scene.setShareInfo(shareCode.toString());
	    		List<VersionRecord> localRec = scene.getShareRecords();
	    		List<VersionRecord> temp = new ArrayList<VersionRecord>();
	    		temp.addAll(localRec);
	    		// The scene's list is cleared and refilled in place rather than replaced, so
	    		// holders of the list see the new contents.
	    		localRec.clear();
	    		
	    		boolean hasNewRec = false;
	    		for (VersionRecord r : records)
		    	{
	    			for (VersionRecord l : temp)
		    		{
	    				if (l.key.equals(r.key))
	    				{
	    					// Fetched records with no local match keep the currentVersion the
	    					// server gave.
	    					r.currentVersion = l.currentVersion;
	    					break;
	    				}
		    		}
	    			localRec.add(r);
	    			
	    			if (!hasNewRec && !CloudProjectManager.getInstance().hasDrawing(scene.getOwnerId(), r.key))
	    				hasNewRec = true;
		    	}
	    		
	    		if (hasNewRec)
	    		{
	    			// Member data is synced once, and only when some record key has no drawing for
	    			// this owner.
	    			final OperationResult check = CloudProjectManager.getInstance().syncMembers(scene.getOwnerId());
	    			if (!check.success)
	    			{
	    				uiHandler.post(new Runnable(){
        					@Override
        					public void run() {
        						String title = check.details;
        						progressDialog.showError(check.message, title);
        						
        					}
        				});
	    				return false;
	    			}
	    		}
	    		
	    	}
	    	else
	    	{
	    		uiHandler.post(new Runnable(){
					@Override
					public void run() {
						String title = result.details;
						if (isFlagOn(result.message))
						{
							busy = true;
							title = context.getString(R.string.doLoginAfterCloseDrawing);
						}
						progressDialog.showError(result.message, title);
						
					}
				});
	    		return false;
	    	}
	    	
	    	return true;
	    }
	    
	    /**
	     * Removes sub-documents whose name matches no record key. Stale items are collected first
	     * and removed after the index loop, so removal does not shift the indices still being
	     * read.
	     */
	    public final void removeStaleEntries()
	    {
	    	CadDocument doc = scene.getCadDocument();
	    	
	    	int count = doc.countSubDocuments();
	    	
	    	List<DimensionGroup> staleList = new ArrayList<DimensionGroup>();
	    	
	    	for (int i=0; i < count; i++)
	    	{
	    		DimensionGroup item = doc.getSubDocument(i);
	    		
	    		boolean found = false;
			
				List<VersionRecord> temp = scene.getShareRecords();
				for (int j=0; j<temp.size(); j++)
				{
					VersionRecord r = temp.get(j);
				
					if (item.getName().equals(r.key))
					{
						found = true;
						break;
					}
				}
			
				if (!found)
				{
					staleList.add(item);
				}
	    	}
	    	
	    	for (int i=0; i < staleList.size(); i++)
	    	{
	    		DimensionGroup item = staleList.get(i);
	    		
	    		doc.removeSubDocument(item);
	    	}
	    }
	}
	
	
	
	/**
	 * Created anew by each SyncTask in onPreExecute; null before the first sync.
	 */
	public CountDialog progressDialog; 
    /**
     * Bound to the looper of the thread that constructs the view, which every posted dialog, toast
     * and alert update relies on.
     */
    public Handler uiHandler = new Handler();
    /**
     * Only ever set to true in this class, when a server result carries the "1" flag.
     */
    public boolean busy = false;
    public Context context = null;
    public GCloudFileOperator fileOperator; 
    
    /**
     * Registration must come before switchTool(1), since id 1 is SelectTool from
     * registerCommandClasses; the toolbar height converts 45 density units to pixels.
     */
    public GDrawingView(Context context, AttributeSet attrs,DrawingScene scene) {
        super(context, attrs,scene);
        this.context=context;
        
        registerEntityClasses();
        registerCommandClasses();
        registerDrawingClasses();
        
        getGestureHandler().setCurrentId(1);
        
        getGestureHandler().switchTool(1, (Object[]) null);
        
        fileOperator = new GCloudFileOperator(context, null);
        
        new EngineBootstrap(this.context, this);
        
        mouseView.setBottomToolbarHeight(Density.getInstance().toPixels(45.0F));        
    }

    public void setMsgHandler(EventHandler msgHandler) {
        this.msgHandler = msgHandler;
    }
		 
    /**
     * Toggles the drawing's shared visibility in the cloud on a worker thread. On success it
     * stores the share code and applies the new favorite state; if setFavorite refuses, it asks
     * the user to update instead of saving. Failures show the details or the login prompt.
     */
    public void saveDrawing()
    {
    	if (checkSceneBusy())
    		return;
    	new Thread(new Runnable() {

		    @Override
		    public void run() {
		    	DrawingScene scene = (DrawingScene)getScene();
		    	
		    	final boolean favorite = !scene.isFavorited();
		    	final OperationResult result;
		    	StringBuffer code = new StringBuffer();
		    	result = CloudProjectManager.getInstance().setVisible(scene.getOwnerId(), scene.getDrawingId(), favorite, code);
		    	if (result.success)
		    	{
		    		scene.setShareInfo(code.toString());
		    		if (scene.setFavorite(favorite))
		    		{
		    			scene.saveShareRecords();
		    			uiHandler.post(new Runnable() {
		    			    public void run() {
		    			    	int alert = R.string.successInSetSharedState;
		    					if (!favorite)
		    						alert = R.string.successInCancelSharedState;
		    					Toast.makeText(context, alert, Toast.LENGTH_SHORT).show();
		    			    }
		    			});
		    		}
		    		else
		    			uiHandler.post(new Runnable() {
		    			    public void run() {
		    			        AppUtils.showAlert(context, R.string.commentNeedUpdate, null);
		    			    }
		    			});
		    	}
		    	else
		    	{
		    		String title = result.details;
		    		//超出同时打开数
		    		if (isFlagOn(result.message))
					{
						busy = true;
						title = context.getString(R.string.doLoginAfterCloseDrawing);
					}
		    		final String finalTitle = title;
		    		uiHandler.post(new Runnable() {
					    public void run() {
					        AppUtils.showAlert(context, finalTitle, null);
					    }
					});
		    	}
		    }
		}).start();
    	
    }
    
    /**
     * A new SyncTask is built on every call because an AsyncTask executes only once; the active
     * tool restarts before the sync begins.
     */
    public void syncDrawing()
    {
    	if (checkSceneBusy())
    		return;
    	
    	gestureHandler.restartTool();
    	DrawingScene scene = (DrawingScene)getScene();

    	new SyncTask(scene).execute("");
    	
    }
    
    /**
     * True only for the exact string "1".
     */
    public boolean isFlagOn(String flag)
    {
    	if (flag.equals("1"))
    		return true;
    	else
    		return false;
    }
    
    /**
     * Shows the user-changed alert and returns true for a foreign user, so saveDrawing and
     * syncDrawing stop.
     */
    public final boolean checkSceneBusy()
    {
    	DrawingScene scene = (DrawingScene)getScene();
    	boolean isVisitor = scene.isForeignUser();
    	if (isVisitor)
    	{
    		AppUtils.showAlert(context, R.string.currentUserChanged, null);
    	}
    	return isVisitor;
    }
    
    public boolean isBusy()
    {
    	return busy;
    }
    
    public void markBusy()
    {
    	busy = true;
    }
    
    /**
     * Forwards straight to msgHandler, which must already be set.
     */
    public void sendMessage(int message, Object[] params)
    {
    	msgHandler.handleEvent(message, params);
    }
    
    public void sendCommand(int command, int msg, Object[] params)
    {
    	// Delivers to whichever tool is active at call time.
    	gestureHandler.getCurrentTool().onEvent(command, msg, params);
    }
    
    /**
     * Returns bare names, not paths. The list is empty when location does not exist or cannot be
     * listed.
     */
    public List<String> listFiles(String location)
    {
    	List<String> files = new ArrayList<String>();
    	File fo = new File(location);
    	if (fo.exists())
    	{
    		// A path naming a plain file exists but lists as null, so it also yields an empty
    		// list.
    		String[] names = fo.list();
    		if (names == null)
    		{
    			return files;
    		}
    		for (String n : names)
    		{
    			files.add(n);
    		}
    	}
    	return files;
    }
    
    /**
     * Maps each ShapeType code to its element class in the process-wide ElementRegistry, so every
     * view construction repeats the same mappings.
     */
    public final void registerEntityClasses()
    {
    	ElementRegistry.getInstance().register(ShapeType.POINT_DIMENSION.getCode(), PointDimension.class);
    	ElementRegistry.getInstance().register(ShapeType.LINE_ENTITY.getCode(), LineEntity.class);
    	ElementRegistry.getInstance().register(ShapeType.ARC_SHAPE.getCode(), ArcShape.class);
    	ElementRegistry.getInstance().register(ShapeType.BULGE_POLYLINE.getCode(), BulgePolyline.class);
    	ElementRegistry.getInstance().register(ShapeType.SYMMETRIC_ARCS.getCode(), SymmetricArcs.class);
    	ElementRegistry.getInstance().register(ShapeType.TEXT_LABEL.getCode(), TextLabel.class);
    	ElementRegistry.getInstance().register(ShapeType.POLYLINE_SHAPE.getCode(), PolylineAnnotation.class);
    	ElementRegistry.getInstance().register(ShapeType.ROTATED_RECT_SHAPE.getCode(), RotatedRectShape.class);
    	ElementRegistry.getInstance().register(ShapeType.TEXT_SHAPE2.getCode(), MediaNote.class);
    	ElementRegistry.getInstance().register(ShapeType.RECTANGLE_SHAPE.getCode(), RectangleShape.class);
    	ElementRegistry.getInstance().register(ShapeType.POLYLINE.getCode(), Polyline.class);
    	ElementRegistry.getInstance().register(ShapeType.ARC_CHAIN_DIMENSION.getCode(), ArcChainDimension.class);
    	ElementRegistry.getInstance().register(ShapeType.TEXT_ANNOTATION2.getCode(), PlainTextAnnotation.class);
    	ElementRegistry.getInstance().register(ShapeType.DIMENSION_SHAPE.getCode(), DimensionShape.class);
    	ElementRegistry.getInstance().register(ShapeType.COORDINATE_LEADER.getCode(), CoordinateLeader.class);
    	ElementRegistry.getInstance().register(ShapeType.LINEAR_DIMENSION.getCode(), LinearDimension.class);
    	ElementRegistry.getInstance().register(ShapeType.AREA_ANNOTATION.getCode(), AreaAnnotation.class);
    	ElementRegistry.getInstance().register(ShapeType.ARC_DIMENSION2.getCode(), ArcLengthDimension.class);
    	ElementRegistry.getInstance().register(ShapeType.POLYLINE_MEASURE.getCode(), PolylineMeasure.class);
    	ElementRegistry.getInstance().register(ShapeType.AREA_POLYGON.getCode(), AreaPolygon.class);
    	ElementRegistry.getInstance().register(ShapeType.CIRCLE_MEASURE.getCode(), CircleMeasure.class);
    	ElementRegistry.getInstance().register(ShapeType.LINE_ENTITY2.getCode(), LineAnnotation.class);
    	ElementRegistry.getInstance().register(ShapeType.TEXT_SHAPE.getCode(), TextShape.class);
    	ElementRegistry.getInstance().register(ShapeType.ARC_DIMENSION.getCode(), ArcDimension.class);
    	ElementRegistry.getInstance().register(ShapeType.ARC_RADIUS_DIMENSION.getCode(), ArcRadiusDimension.class);
    	ElementRegistry.getInstance().register(ShapeType.ARC_BORDER_SHAPE.getCode(), ArcBorderShape.class);
    	ElementRegistry.getInstance().register(ShapeType.TEXT_ANNOTATION.getCode(), TextAnnotation.class);
    	ElementRegistry.getInstance().register(ShapeType.AREA_ANNOTATION2.getCode(), PathAreaAnnotation.class);
    	ElementRegistry.getInstance().register(ShapeType.GROUP_SHAPE.getCode(), GroupShape.class);
    }

    /**
     * Registers the basic editing tools under ids 1 to 10; id 1 is the tool the constructor
     * selects.
     */
    public final void registerCommandClasses(){
    	gestureHandler.registerTool(1, SelectTool.class);
    	gestureHandler.registerTool(2, PolylineTool.class);
    	gestureHandler.registerTool(3, SegmentTool.class);
    	gestureHandler.registerTool(4, PolygonTool.class);
    	gestureHandler.registerTool(5, PhotoTool.class);
    	gestureHandler.registerTool(6, PlainTextTool.class);
    	gestureHandler.registerTool(7, ImageTool.class);
    	gestureHandler.registerTool(8, LineTool.class);
    	gestureHandler.registerTool(9, PointTool.class);
    	gestureHandler.registerTool(10, TextEditTool.class);
    }
    
    /**
     * Registers the measuring and annotation tools under ids that are distinct from 1 to 10 and
     * from one another.
     */
    public final void registerDrawingClasses()
    {
    	getGestureHandler().registerTool(41224, AreaMeasureTool.class);
    	getGestureHandler().registerTool(2442, MeasureAngleTool.class);
    	getGestureHandler().registerTool(2324, HelpPanel.class);
    	getGestureHandler().registerTool(4222, MeasureTool.class);
    	getGestureHandler().registerTool(7858, PolylineDrawTool.class);
    	getGestureHandler().registerTool(3034, ArcLengthTool.class);
    	getGestureHandler().registerTool(7092, DimensionTool.class);
    	getGestureHandler().registerTool(97279, PolylineMeasureTool.class);
    	getGestureHandler().registerTool(68758, ArcTool.class);
    	getGestureHandler().registerTool(16937, CircleTool.class);
    	getGestureHandler().registerTool(3861, TextNoteTool.class);
    	getGestureHandler().registerTool(2062 , TextTool.class);
    }
}
