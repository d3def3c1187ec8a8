/*
 * Shows a fixed-size popup menu at the top right of the drawing view. It offers screen rotation,
 * zoom to extents, showing or hiding comments, clearing comments, and a comment sync button that
 * appears only after setCloudDrawingFlag. One shared listener handles every click, acting on the
 * GDrawingScene held by rootView and then dismissing the popup. Sync runs in an AsyncTask: it
 * rebuilds the scene's comment list from the server list, downloads and merges the current user's
 * newer comment file, uploads local edits, saves the local comment data, then exchanges missing
 * media files while reporting each transfer to a progress view. Errors from background steps reach
 * the user as dialogs posted through the handler.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gardevik.drawingexplorer.cloud.core.CloudCommentData;
import com.gardevik.drawingexplorer.cloud.core.CloudFileData;
import com.gardevik.drawingexplorer.cloud.core.CloudService;
import com.gardevik.drawingexplorer.cloud.core.CloudServiceResult;
import com.gardevik.drawingexplorer.cloud.ui.CloudSyncMediaFileProgressView;
import com.gardevik.drawingexplorer.cloud.ui.CloudView;
import com.gardevik.drawingexplorer.viewer.common.CommonUtil;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;
import com.gardevik.drawingexplorer.viewer.engine.GView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GMainMenuView extends PopupWindow {
	/**
	 * Sizes are in dp. The constructor starts the height 50 dp short (210 dp) while the sync row
	 * is hidden, and setCloudDrawingFlag restores the full 260 dp.
	 */
	private final int WINDOW_WIDTH_DP = 90;
	private final int WINDOW_HEIGHT_DP = 260;

	private Context context;
	private GView rootView;
	private View view;

	private GMenuItemButton btnShowOrHideComments;
	private GMenuItemButton btnSyncComments;
	private View syncCommentsDevider;
	private GCloudFileOperator cloudFileOperator;
	private CloudSyncMediaFileProgressView syncProgressView;
	/**
	 * Created when the popup is built; the background sync code posts its dialogs and toasts here
	 * instead of calling UI code from doInBackground.
	 */
	private Handler handler = new Handler();

	/**
	 * rootView must already hold a GDrawingScene, because initItems casts its scene to read
	 * comment visibility.
	 */
	public GMainMenuView(Context context, final GView rootView) {
		super(context);
        this.context = context;
        this.rootView = rootView;
        
		// 设置可以获取焦点
		this.setFocusable(true);
		// 设置弹窗外可点击
		this.setOutsideTouchable(true);
		
		int windowWidth = GScreenAdapter.instance().dip2px(WINDOW_WIDTH_DP);
		int windowHeight = GScreenAdapter.instance().dip2px(WINDOW_HEIGHT_DP - 50);
		this.setWidth(windowWidth);
		this.setHeight(windowHeight);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_mainmenu, null);
		setContentView(view);
		
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main_menu_bg));
		
		// Shared by the media sync steps for listing, downloading and uploading cloud files.
		cloudFileOperator = new GCloudFileOperator(context, null);
		
		initItems();

	}

	/**
	 * Anchors the popup to the right edge, below the status bar plus 45 dp. If dip2px maps 45 dp
	 * to 90 px, a 24 px status bar gives vOffset 114. The context must be a MainActivity for the
	 * cast to succeed.
	 */
	public void show(){
		Rect frame = new Rect();
		((MainActivity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		
		//位置偏移
		int vOffset = statusBarHeight + GScreenAdapter.instance().dip2px(45);
		
        
		// Comment visibility may have changed since the popup was last shown, so the toggle label
		// is recomputed first.
		showOrHideBtns();
		
		showAtLocation(rootView, Gravity.RIGHT | Gravity.TOP, 0, vOffset);
	}
	
	/**
	 * Reveals the sync button and its divider and grows the window to 260 dp. Nothing in this
	 * class hides them again, so the change lasts for this popup.
	 */
	public void setCloudDrawingFlag(){
		int windowHeight = GScreenAdapter.instance().dip2px(WINDOW_HEIGHT_DP );
		setHeight(windowHeight);
		syncCommentsDevider.setVisibility(View.VISIBLE);
		btnSyncComments.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * A different layout can have a different comment visibility, so the toggle label is
	 * refreshed.
	 */
	public void doAfterLayoutChanged(){
		showOrHideBtns();
	}

	/**
	 * Binds each button to its icon and label and gives all five the same listener. The sync
	 * button and divider start INVISIBLE until setCloudDrawingFlag.
	 */
	private void initItems() {
		GMenuItemButton btnConverScreenOri = (GMenuItemButton) view.findViewById(R.id.btnConverScreenOri);
		btnConverScreenOri.setIconSrc(R.drawable.ic_screen_convert);
		btnConverScreenOri.setText(R.string.hori_ver_screen_convert);
		
		
		GMenuItemButton btnZoomAll = (GMenuItemButton) view.findViewById(R.id.btnZoomAll);
		btnZoomAll.setIconSrc(R.drawable.ic_zoomall);
		btnZoomAll.setText(R.string.zoomAll);
		
		
		btnShowOrHideComments = (GMenuItemButton) view.findViewById(R.id.btnShowOrHideComments);
		// Must come after the lookup above, because showOrHideBtns writes the icon and text of
		// btnShowOrHideComments.
		showOrHideBtns();
		
		
		
		GMenuItemButton btnClearComments = (GMenuItemButton) view.findViewById(R.id.btnClearComments);
        btnClearComments.setIconSrc(R.drawable.ic_clear_comments);
        btnClearComments.setText(R.string.clearcomments);
        
        btnSyncComments = (GMenuItemButton) view.findViewById(R.id.btnSyncComments);
        btnSyncComments.setIconSrc(R.drawable.ic_sync_comment);
        btnSyncComments.setText(R.string.syncComments);
        btnSyncComments.setVisibility(View.INVISIBLE);
        
        syncCommentsDevider = view.findViewById(R.id.syncCommentsDevider);
        syncCommentsDevider.setVisibility(View.INVISIBLE);
        
        itemClickListener btnListener = new itemClickListener();
        btnConverScreenOri.setOnClickListener(btnListener);
        btnZoomAll.setOnClickListener(btnListener);
        btnShowOrHideComments.setOnClickListener(btnListener);
        btnClearComments.setOnClickListener(btnListener);
        btnSyncComments.setOnClickListener(btnListener);
	}

	/**
	 * Shows the hide icon and label while comments are visible and the show pair otherwise, so the
	 * button names the action a click will take.
	 */
	private void showOrHideBtns(){
		GDrawingScene scene = (GDrawingScene)rootView.getScene();
		if(scene.isCommentsVisible()){
    		btnShowOrHideComments.setIconSrc(R.drawable.ic_hide_comments);
    		btnShowOrHideComments.setText(R.string.hidecomments);
    	}else{
    		btnShowOrHideComments.setIconSrc(R.drawable.ic_show_comments);
    		btnShowOrHideComments.setText(R.string.showcomments);
    	}
	}
	

    /**
     * Dispatches by view id. Handled actions fall through to dismiss(); the no-comments case and
     * unknown ids return early and leave the menu open.
     */
    private class itemClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			GDrawingScene scene = (GDrawingScene) rootView
					.getScene();
			switch (v.getId()) {
			case R.id.btnConverScreenOri:
				((MainActivity) context).toggleOrientation();
				break;
			case R.id.btnZoomAll:
				scene.zoomToExtents();
				// Marks the zoomed scene dirty so it is redrawn, then cancels the command center.
				scene.markDirty();
				rootView.getCommandCenter().cancel();
				break;
			case R.id.btnShowOrHideComments:
				// Toggling is allowed only when the current layout has comments; otherwise a toast
				// is shown and the menu stays open.
				boolean hasComments = scene.isCurrenLayoutHasComments();
                if (hasComments) {
                	boolean bShowComments = scene.isCommentsVisible();
                	scene.showComments(!bShowComments);
                	showOrHideBtns();
                	rootView.getCommandCenter().cancel();
				} else{
            		Toast.makeText(context, R.string.noCommentInCurrentLayout, Toast.LENGTH_SHORT).show();
            		return;
            	}	
				break;
			case R.id.btnClearComments:
		        // Comments are cleared only in the confirm callback, but the menu is dismissed as
		        // soon as the dialog opens, whether or not the user confirms.
		        CommonUtil.promptDialog(view.getContext(), R.string.ConfiremClearItems,
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        scene.getCommentManager().clearComments();
		                        rootView.getCommandCenter().cancel();
		                    }
		                }, null);
				break;
			case R.id.btnSyncComments:
				doSyncComments();
				break;
			default:
				return;
			}
			
			dismiss();
		}
	
	}
	
	
	/**
	 * Cancels the command center before starting the task. doInBackground ignores the empty-string
	 * argument.
	 */
	public void doSyncComments(){
		rootView.getCommandCenter().cancel();
		new SyncCommentsAsyncTask().execute("");
	}
	
	/**
	 * Progress values are true or false for each media transfer; the Integer result is null on
	 * every path.
	 */
	private class SyncCommentsAsyncTask extends AsyncTask<String, Boolean, Integer> {

        @Override
        protected Integer doInBackground(final String... params) {
        	// Every later step relies on the freshly merged list, so if fetching the server list
        	// fails the task does nothing more.
        	if(refreshCommentList()){
        		
        		GDrawingScene scene = (GDrawingScene)rootView.getScene();
        		boolean bModified = scene.getCommentManager().isModified();        		
        		
        		List<CloudCommentData> dataList = scene.getCommentDataList();
        		
        		// When local comments changed, this makes sure the current user has an entry, so
        		// the upload branch below runs even when the server listed no file for them.
        		if (bModified) {
        			boolean bExist = false;
        			for (CloudCommentData tmp : dataList) {
      					if(tmp.MemberId.equals(GApplication.getInstance().userId)){
      						bExist = true;
      						break;
      					}
      				}
        			
        			if(!bExist){
        				CloudCommentData data = new CloudCommentData();
        				data.MemberId = GApplication.getInstance().userId;
        				dataList.add(data);
        			}
				}      		
        		
        		
            	String drawingPath = CloudService.getInstance().getDrawingFileLocalPath(scene.currentProject(), scene.currentFile());
            	// Comment files sit in a folder named after the drawing without its extension,
            	// e.g. /x/plan.dwg gives /x/plan/.
            	String commentLocalRootPath = drawingPath.substring(0, drawingPath.lastIndexOf(".")) + File.separator;
            	File dir = new File(commentLocalRootPath);
        		if(!dir.exists()){
        			dir.mkdir();
        		}
            	for (CloudCommentData data : dataList) {
					// Only the current user's entry downloads or uploads anything here.
					if( data.MemberId.equals(GApplication.getInstance().userId)){

						// When needUpdate reports true, the server file goes to a temporary file,
						// is merged into the local comments, saved under the server version, and
						// then deleted.
						if(data.needUpdate()){
		        			//下载批注文件
		                	String downloadFilePath = commentLocalRootPath + "tmp_" + "private.gcrx";
		                	final CloudServiceResult result = CloudService.getInstance().downloadCommentFile(scene.currentProject(), scene.currentFile(), data,downloadFilePath);
		                    if (!result.IsSucceed) {
		                    	handler.post(new Runnable() {
									@Override
									public void run() {
		                    			CommonUtil.promptDialogOnlyOk(context, result.ErrorMessage, null);										
									}
								});

		                    	// Ends the whole task, so a failed download skips the upload, the
		                    	// local data save and the media sync.
		                    	return null;
		                    }
		                    
		                    //设置版本号
		                    data.LocalVersion = data.ServerVersion;
		                    //同步批注
		                    scene.getCommentManager().synchronizeWithOtherComments(downloadFilePath);
		                    //保存批注
		                    scene.getCommentManager().setCommentFileVersion(data.ServerVersion);
		                    scene.getCommentManager().saveComments(false);
		                    
		                    File file = new File(downloadFilePath);
		                    //清除临时文件
		                    file.delete();
						}
						
						
	        			// The upload comes after the merge, so the server receives local edits
	        			// combined with any downloaded ones.
	        			if(bModified){
	        				//当前用户的批注有修改时，批注传输到服务器
	        				final CloudServiceResult result = CloudService.getInstance().uploadCommentFile(scene.currentProject(), scene.currentFile(), data);
	        				if(result.IsSucceed){
	        					// Each upload advances the version by one: a server version of 4
	        					// becomes 5, and the local, server and comment-file versions are
	        					// all set to 5.
	        					int nNewVersion = data.ServerVersion+1;
	        					data.LocalVersion = nNewVersion;
	        					data.ServerVersion = nNewVersion;
	        					scene.getCommentManager().setCommentFileVersion(nNewVersion);
	        					scene.getCommentManager().doAfterUploadComments();
	        				}else{
	        					handler.post(new Runnable() {
									@Override
									public void run() {
		        						CommonUtil.promptDialogOnlyOk(context, result.ErrorMessage, null);
									}
								});
	                    		return null;										
	        				}
	        			}
					}else{
						//其他用户的批注文件和批注数据保持一致，无需传送批注
						if(data.needUpdate()){
							
						}
					}
					
				}
            	
            	//保存本地批注数据
	    		CloudService.getInstance().saveLocalCommentData(scene.currentProject(), scene.currentFile(), scene.getCommentDataList());
	    		
            	//同步多媒体文件
	    		syncMediaFiles();
        		
        	}
        	
        	return null;
        }

        @Override
        protected void onPreExecute() {
        	// Created on the UI thread before the background work starts; it is shown only when
        	// the first progress value arrives.
        	syncProgressView = new CloudSyncMediaFileProgressView(context, rootView);
            super.onPreExecute();
        }

        @Override
		protected void onProgressUpdate(Boolean... values) {

			// Shown lazily, so a sync with no media transfers never opens it.
			if(!syncProgressView.isShowing()){
				syncProgressView.show();
			}
			

			// true counts one successful transfer; false counts one network error.
			if (values[0] == Boolean.TRUE) {
				syncProgressView.notifySucceedOnce();
			} else {
				syncProgressView.notifyWebError();
			}

			super.onProgressUpdate(values);
		}

        /**
         * Replaces the scene's list with the server entries, copying each member's LocalVersion
         * from the old list by MemberId; members missing on the server are dropped. Example: old
         * [A v2, B v1] and server [A, C] give [A with LocalVersion 2, C as the server supplied
         * it]. On failure the list is left unchanged, and a dialog is posted whose OK calls
         * showLoginForCode with the error code.
         */
        private boolean refreshCommentList(){
        	GDrawingScene scene = (GDrawingScene)rootView.getScene();
        	List<CloudCommentData> serverDataList = new ArrayList<CloudCommentData>();
        	final CloudServiceResult result = CloudService.getInstance().getServerCommentList(scene.currentProject(), scene.currentFile(), serverDataList);
        	if (result.IsSucceed) {

        		List<CloudCommentData> dataList = scene.getCommentDataList();
        		List<CloudCommentData> oldDataList = new ArrayList<CloudCommentData>();
        		// Copies first, because dataList is cleared and refilled in place; the scene keeps
        		// the same list object.
        		oldDataList.addAll(dataList);
        		dataList.clear();
        		
        		for (CloudCommentData data : serverDataList) {
        			for (CloudCommentData tmp : oldDataList) {
      					if(tmp.MemberId.equals(data.MemberId)){
      						data.LocalVersion = tmp.LocalVersion;
      						break;
      					}
      				}

					dataList.add(data);
				}
			}else{
    			handler.post(new Runnable() {
					@Override
					public void run() {
						CommonUtil.promptDialogOnlyOk(context, result.ErrorMessage, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CloudView.showLoginForCode(context, result.ErrorCode);
                            }
                        });
					}
				});
        	}

        	return result.IsSucceed;
        }
        
        
        /**
         * Compares the media names used by the current user's comments with the local media folder
         * and the cloud listing. A name missing locally but present in the cloud is downloaded,
         * one present locally but absent from the cloud is uploaded, and one in neither is
         * skipped. Both sides use the relative path member/media/name.
         */
        private void syncMediaFiles(){

        	
    		GDrawingScene scene = (GDrawingScene)rootView.getScene();
    		
    		CloudFileData fileData = CloudService.getInstance().getFileData(scene.currentProject(), scene.currentFile());
    		String drawingOSSRootPath = fileData.OSSPath;
    		// The cloud comment root is the drawing's cloud path without its extension, matching
    		// the local layout.
    		String commentOSSRootPath = drawingOSSRootPath.substring(0, drawingOSSRootPath.lastIndexOf("."));
    		
    		String drawingLocalPath = CloudService.getInstance().getDrawingFileLocalPath(scene.currentProject(), scene.currentFile());
    		String commentLocalRootPath = drawingLocalPath.substring(0, drawingLocalPath.lastIndexOf("."));
    		
    		List<CloudCommentData> dataList = scene.getCommentDataList();
    		
    		//需要下载的媒体文件名
    		List<String> mediaNeedDownLoadList = new ArrayList<String>();
    		List<String> mediaNeedUpLoadList = new ArrayList<String>();
    		
    		boolean bContainAudio = false;
    		// Only the current user's entry is processed; if that user is absent, both lists stay
    		// empty and bContainAudio stays false.
    		for (CloudCommentData data : dataList) {
    			String mediaRelativePath = data.MemberId + "/" + "media" + "/";
    			if(!data.MemberId.equals(GApplication.getInstance().userId)){
    				continue;
    			}

    			// Media names come from the scene's comments. An empty list stops the search, so
    			// nothing is transferred and the success toast is shown.
    			List<String> baseList = new ArrayList<String>();
    			//获取包含音频标记
    			bContainAudio = scene.getCommentManager().getMeidaListInComments(baseList);
    			//是否有媒体文件记录，无媒体文件不用查找直接返回
    			if(baseList.size() == 0)
    				break;
    			
    			//获取云端媒体文件列表
    			String cloudMediaPath = commentOSSRootPath + "/" + mediaRelativePath;
    			GCloudFileOperator.OperationResult opResult = cloudFileOperator.listFiles(cloudMediaPath);
    			
				// Any non-zero code counts as failure and ends media sync before the progress view
				// is initialized.
				if (opResult.code != 0) {
					// 操作失败提示错误
					handler.post(new Runnable() {
						@Override
						public void run() {
							CommonUtil.promptDialogOnlyOk(context, R.string.network_error, null);
						}
					});
					return;
				}

    			List<String> cloudList = opResult.fileNames;
    			
    			//获取本地媒体个列表
    			String commentMediaPath = commentLocalRootPath + "/" + mediaRelativePath;
    			List<String> localList = getLocalMediaList(commentMediaPath);
    			
    			// Creates the local media folder when the cloud has files and none exist locally,
    			// so downloads have a target directory.
    			if(localList.size() == 0 && cloudList.size() > 0){
    				File ossDir = new File(commentMediaPath);
            		if(!ossDir.exists())
            			ossDir.mkdirs();
    			}
    			
    			// Example: baseList [a, b, c], local [b, c], cloud [a, b] gives download a and
    			// upload c, while b is skipped.
    			for (String baseStr : baseList) {
    				if(!localList.contains(baseStr)){
    					if(cloudList != null && cloudList.contains(baseStr))
    						mediaNeedDownLoadList.add(mediaRelativePath + baseStr);
    				}else{
    					if(cloudList != null && !cloudList.contains(baseStr))
    						mediaNeedUpLoadList.add(mediaRelativePath + baseStr);						
					}
				}
    			
			}
    		
    		int needDownloadMediaNum = mediaNeedDownLoadList.size();
    		int needUploadMediaNum = mediaNeedUpLoadList.size();
    		int needPendingMediaNum = needDownloadMediaNum + needUploadMediaNum;
    		// The progress view gets the total before any transfer, e.g. 2 downloads plus 1 upload
    		// gives 3.
    		syncProgressView.initWithData(bContainAudio , needPendingMediaNum);
    		
    		if(needPendingMediaNum > 0){

	    		int i=0;
	    		//媒体文件下载
	    		for(i = 0; i < needDownloadMediaNum;i++){
	    			
	    			// Each loop checks for an interrupt from the progress view before every file,
	    			// so no further transfers start once it is set.
	    			if(syncProgressView.isInterrupt())
	    				break;
	    			
	    			String mediaName = mediaNeedDownLoadList.get(i);
	    			String cloudMediaKey = commentOSSRootPath + "/" + mediaName;  
	    			String mediaDownloadPath = commentLocalRootPath + "/" + mediaName; 
	    			GCloudFileOperator.OperationResult opResult = cloudFileOperator.downloadFile(cloudMediaKey, mediaDownloadPath);
	    			
					if (opResult.code == 0) {
						publishProgress(true);
					} else {
						publishProgress(false);
					}
	    		}

	    		//媒体文件上传
				for (i = 0; i < needUploadMediaNum; i++) {

					if (syncProgressView.isInterrupt())
						break;

					String mediaName = mediaNeedUpLoadList.get(i);
					String cloudMediaKey = commentOSSRootPath + "/" + mediaName;
					String mediaDownloadPath = commentLocalRootPath + "/" + mediaName;
					// The upload reads from the same local path that a download would write to.
					GCloudFileOperator.OperationResult opResult = cloudFileOperator.uploadFile(cloudMediaKey, "0", mediaDownloadPath);

					if (opResult.code == 0) {
						publishProgress(true);
					} else {
						publishProgress(false);
					}
				}
    		}else{
    			// With nothing to transfer, success is reported by a toast instead of the progress
    			// view.
    			handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.syncComments_success, Toast.LENGTH_SHORT).show();
					}
				});

			}
			
        }
        
        /**
         * Returns the names of the entries in mediaPath, or an empty list when the folder does not
         * exist.
         */
        private List<String> getLocalMediaList(String mediaPath){
        	List<String> localList = new ArrayList<String>();
        	File file = new File(mediaPath);
        	if(file.exists()){
                String[] files = file.list();
                for (String fileName : files) {
					localList.add(fileName);
				}
        		return localList;
        	}
        	
        	return localList;
        }

    }


}
