/*
 * Dialog that browses cloud projects and folders and opens a chosen cloud drawing. currentFolder
 * is the shared cursor: when it is null the list shows projects, and otherwise it shows that
 * folder's children. Item clicks and the up button move the cursor and then call refreshList().
 * Opening a file either broadcasts at once or starts a download through CloudDownloadCallback. The
 * downloading flag blocks navigation and closing until that callback clears it. Callers read
 * isDrawingOpened(), isDownloading() and isNeedLogin() after the dialog is dismissed.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.ProgressCallback;
import com.gardevik.drawingexplorer.cloud.sync.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 单视图和多视图的云端文件打开对话框
 */
public class CloudFileSelectorDialog extends Dialog{
	Context context;
	CloudSelectorListAdapter adapter;
	/**
	 * Null means the top level, where projects are listed. A project item's fileId is its root
	 * catalogue id.
	 */
	CloudFileItem currentFolder;
	/**
	 * lineTypeOpened is sent as IsOpenLineType when a file is opened, at once or after its download.
	 * drawingOpened tells the caller a drawing was opened.
	 */
	boolean lineTypeOpened, drawingOpened;
	/**
	 * Set by openCloudFile before a download starts and cleared only by the download callback.
	 */
	boolean downloading=false;
	/**
	 * Set only when a download fails with error code "1".
	 */
	boolean needLogin=false;
	private RelativeLayout subTitleLayout;
	private TextView projectNameView;
	private ListView fileList;
	/**
	 * 构造
	 * @param context
	 * @param projectId 当前列表所在的项目id
	 * @param folderId 当前列表需要定位到的文件夹id
	 */
	public CloudFileSelectorDialog(Context context,String projectId,String folderId) {
		super(context);
		this.context=context;
		currentFolder=null;
		lineTypeOpened=false;
		drawingOpened=false;
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
	    setCanceledOnTouchOutside(false);
	    LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View contentView=inflater.inflate(R.layout.dialog_cloudfileselector, null);
	    setContentView(contentView);
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    //宽度为屏幕宽度
	    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	    
	    this.subTitleLayout=(RelativeLayout)contentView.findViewById(R.id.subTitleLayout);
	    this.projectNameView=(TextView)contentView.findViewById(R.id.tvCurrentProject);
	    Button upButton=(Button)contentView.findViewById(R.id.btnUpOneLevel);
	    upButton.setOnClickListener(new UpOneLevelListener(this));
	    
	    fileList=(ListView)contentView.findViewById(R.id.ivFileList);
	    adapter=new CloudSelectorListAdapter(this);
	    fileList.setAdapter(adapter);
	    fileList.setOnItemClickListener(new CloudSelectorItemClickListener(this));
	    
	    Button closeButton=(Button)contentView.findViewById(R.id.btnClose);
	    closeButton.setOnClickListener(new DialogCloseListener(this));
	    
	    LinearLayout lineTypeButton=(LinearLayout)contentView.findViewById(R.id.llLineType);
	    lineTypeButton.setOnClickListener(new CloudSelectorLineTypeClickListener(this));
	    
	    // The starting folder must be resolved before the first refreshList(), because
	    // refreshList() reads currentFolder.
	    loadCurrentFolder(projectId,folderId);
	    refreshList();
	}
	/**
	 * Updates both the flag later sent as IsOpenLineType and the checkbox image, so the two stay
	 * in step.
	 */
	final void setLineTypeChecked(boolean checked){
		lineTypeOpened=checked;
		ImageView lineTypeCheck=(ImageView)findViewById(R.id.ivLineType);
		if(lineTypeOpened){
			lineTypeCheck.setImageResource(R.drawable.ic_checkbox_checked);
		}else{
			lineTypeCheck.setImageResource(R.drawable.ic_checkbox);
		}
	}
	/**
	 * Rebuilds the adapter's lists from CloudFileManager for the current level, then sorts folders
	 * and files by name. At the project level only folder items are filled, so the file list stays
	 * empty after clearItems().
	 */
	final void refreshList(){
		adapter.clearItems();
		if(currentFolder==null){
			subTitleLayout.setVisibility(View.GONE);
			List<Project> allProjects=CloudFileManager.getInstance().getAllProjects();
			List<CloudFileItem> projectItems=new ArrayList<CloudFileItem>();
			for(Project p:allProjects){
				CloudFileItem item=new CloudFileItem(this);
				item.type=0;
				item.projectId=p.id;
				// Storing the root catalogue id here means that clicking a project lists the
				// root's children through the same path used for folders.
				item.fileId=p.rootCatalogueId;
				item.name=p.name;
				item.parentId=null;
				projectItems.add(item);
			}
			adapter.setFolderItems(projectItems);
		}else{
			subTitleLayout.setVisibility(View.VISIBLE);
			Project p=CloudFileManager.getInstance().getProject(currentFolder.projectId);
			if(p!=null){
				projectNameView.setText(context.getString(R.string.currentProject)
						+":"+p.name);
			}
			List<CloudFileInfo> child=CloudFileManager.getInstance().listChildren(currentFolder.projectId, currentFolder.fileId);
			List<CloudFileItem> folderItems=new ArrayList<CloudFileItem>();
			List<CloudFileItem> fileItems=new ArrayList<CloudFileItem>();
			for(CloudFileInfo f:child){
				CloudFileItem item=new CloudFileItem(this);
				// This is a placeholder; the folder test below sets the final type of 1 or 2.
				item.type=1;
				
				item.projectId=currentFolder.projectId;
				item.fileId=f.id;
				item.name=f.name;
				item.parentId=f.parentId;
				if(f.folder){
					item.type=1;
					folderItems.add(item);
				}else{
					item.type=2;
					fileItems.add(item);
				}
			}
			adapter.setFolderItems(folderItems);
			adapter.setFileItems(fileItems);
		}
		adapter.sortItems();
		adapter.notifyDataSetChanged();
	}
	/**
	 * Converts an adapter position into a child index among the visible rows. For example, pos 7
	 * with first visible 5 and 4 children gives child 2. Rows scrolled out of view get no update.
	 */
	final void updateItemProgress(int pos,int progress){
		int count=fileList.getChildCount();
		int left=fileList.getFirstVisiblePosition();
		if(pos-left>=0&&pos-left<count){
			CloudSelectorFileItemView v=(CloudSelectorFileItemView)fileList.getChildAt(pos-left);
			v.setProgress(progress);
		}
	}
	/**
	 * Moves the cursor to the parent entry. When the parent id is null it returns to the project
	 * list. When the parent entry is not found, it falls back to the project root, whose null
	 * parentId means the next step up reaches the project list. If the project is gone, it also
	 * returns to the project list.
	 */
	final void goUpOneLevel() {
		if(currentFolder==null)return;
		if(downloading){
			Toast.makeText(context, R.string.filedownloading, Toast.LENGTH_SHORT).show();
			return;
		}
		CloudFileManager cm=CloudFileManager.getInstance();
		String parentId=currentFolder.parentId;
		if(parentId==null){
			currentFolder=null;
		}else{
			// currentFolder is changed in place. refreshList() then builds new item objects, so no
			// shown row shares it.
			CloudFileInfo parent=cm.getFileEntry(currentFolder.projectId, parentId);
			if(parent==null){
				Project p=cm.getProject(currentFolder.projectId);
				if(p==null){
					currentFolder=null;
					refreshList();
					return;
				}
				currentFolder.type=0;
				currentFolder.projectId=p.id;
				currentFolder.fileId=p.rootCatalogueId;
				currentFolder.name=p.name;
				currentFolder.parentId=null;
			}else{
				currentFolder.fileId=parentId;
				currentFolder.name=parent.name;
				currentFolder.parentId=parent.parentId;
			}
		}
		refreshList();
	}
	
	/**
	 * Treats a file that exists at the resolved local path as already downloaded. Otherwise it
	 * starts a download and leaves the dialog open until the callback finishes.
	 */
	final void openCloudFile(CloudFileItem item,int itemPos){
		CloudFileManager cm=CloudFileManager.getInstance();
		String filePath=cm.resolveLocalPath(item.projectId, item.fileId);
		File f=new File(filePath);
		if(f.exists()){
			//文件已下载
			Intent intent=new Intent("com.gardevik.drawingexplorer.MultiDrawing");
			intent.putExtra("Type", 1);
			intent.putExtra("DrawingName",filePath);
			intent.putExtra("IsCloud",true);
			intent.putExtra("CloudProjectId", item.projectId);
			intent.putExtra("CloudFileId", item.fileId);
			intent.putExtra("IsOpenLineType",lineTypeOpened);
			context.sendBroadcast(intent);
			drawingOpened=true;
			this.dismiss();
			StatsReporter.getInstance().report(10353);
		}else{
			// The flag is set before the download call, so clicks made while it runs are refused.
			downloading=true;
			updateItemProgress(itemPos,0);
			//文件未下载
			ProgressCallback progressCallback=new CloudDownloadCallback(this,itemPos,filePath,item);
			cm.downloadFile(item.projectId, item.fileId, progressCallback);
		}
	}
	private void loadCurrentFolder(String projectId,String folderId){
		// Missing ids leave currentFolder null, so the dialog opens on the project list.
		if(projectId==null||folderId==null)return;
		CloudFileManager cm=CloudFileManager.getInstance();
		CloudFileInfo folder=cm.getFileEntry(projectId, folderId);
		if(folder!=null){
			currentFolder=new CloudFileItem(this);
			currentFolder.type=1;
			currentFolder.projectId=projectId;
			currentFolder.fileId=folderId;
			currentFolder.name=folder.name;
			currentFolder.parentId=folder.parentId;
		}else{
			//folder==null的话，可能是指向了项目根目录
			Project p=cm.getProject(projectId);
			// An unknown project also leaves currentFolder null and shows the project list.
			if(p==null)return;
			currentFolder=new CloudFileItem(this);
			currentFolder.type=0;
			currentFolder.projectId=p.id;
			currentFolder.fileId=p.rootCatalogueId;
			currentFolder.name=p.name;
			currentFolder.parentId=null;
		}
	}
	public boolean isDrawingOpened(){
		return drawingOpened;
	}
	public boolean isDownloading(){
		return downloading;
	}
	public boolean isNeedLogin(){
		return needLogin;
	}
}
