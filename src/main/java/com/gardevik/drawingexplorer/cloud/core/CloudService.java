/*
 * Keeps a signed-in user's cloud projects in memory and mirrors them to a local cache. Changes and
 * refreshes go through NetWorkAssist, and drawing or comment file bodies go through
 * GCloudFileOperator. projectList and currentUser are updated, and saved through
 * LocalCacheFileAssist, only inside the success callbacks. getInstance creates one shared instance
 * whose constructor runs initial(), which rebuilds that state from the cache when the application
 * reports a login. Listing and search methods read only the in-memory model, so they show what the
 * last successful refresh or change left there. Drawing uploads chain an asynchronous storage
 * upload and a server registration, while comment files use blocking calls that return a
 * CloudServiceResult.
 */
package com.gardevik.drawingexplorer.cloud.core;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GCloudFileOperator;
import app.drawing.main.TaskCallback;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileManager.FileCommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 *  <p>Title: 云图管理服务提供者</p>
 *  <p>Description: 包含了与服务器联系相关的操作、本地文件管理相关的操作。
 *  它将UI层的操作转化为与服务器的具体联系方式和本地文件管理的读取方式。</p> 
 * 
 */
public class CloudService {
	static public final String CLOUD_COMMENT_MEDIADIR = "media";
	/**
	 * File name placed last in a comment's storage path built by uploadCommentFile, giving the
	 * drawing key without its extension, then the member id, then this name.
	 */
	static public final String CLOUD_COMMENT_FILENAME = "private.gcrx";
	static public final String CLOUD_ROOT_DIR = "KKCloud";
	private static CloudService service = null;
	public final String OSSCloudBucketName = "yuntudata";
	/**
	 * Together with OSSDrawingDir this forms a drawing's storage key, e.g. project id 42, random
	 * key k and type dwg give project-42/drawings/k.dwg.
	 */
	private final String OSSCloudRootDir = "project-";
	private final String OSSDrawingDir = "/drawings/";
	
	/**
	 * Fallback text used whenever a storage or transfer failure arrives with an empty error
	 * message; it is read from the app resources once, when the single instance is built.
	 */
	private String networkErrorMessage = GApplication.appContext.getString(R.string.network_error);
	/**
	 * Performs the storage-side transfers: asynchronous uploads and downloads of drawings, and
	 * blocking ones for comment files.
	 */
	private GCloudFileOperator cloudFileOperator;
	//数据
	private CloudUser currentUser;
	/**
	 * Projects are found by linear id scans of this list; newProject, deleteProject, exitProject
	 * and refreshAll change it together with currentUser's project ids, while currentUser stays
	 * null until initial or doAfterUserLogin sees a login.
	 */
	private List<CloudProject> projectList;
	//组件
	private NetWorkAssist netWorkAssist;
	/**
	 * Handles the on-disk copies of user data, project data, per-project file lists, drawings and
	 * comments, and builds the local path for each.
	 */
	private LocalCacheFileAssist cacheFileAssist; 
	

	/**
	 * The helpers and the empty list are created before initial() because initial() reads through
	 * cacheFileAssist and adds to projectList.
	 */
	private CloudService(){
		cloudFileOperator = new GCloudFileOperator(GApplication.getInstance(), null);
		netWorkAssist = new NetWorkAssist();
		cacheFileAssist = new LocalCacheFileAssist();
		projectList = new ArrayList<CloudProject>();
		initial();
	}
	
	/**
	 * 获取单例
	 * @return
	 */
	public static synchronized CloudService getInstance(){
		// The lazy creation is synchronized, so only one instance is built and the first caller
		// pays for initial()'s cache reads; later callers share its state.
		if(service==null){
			service = new CloudService();
		}
        return service;
	}
	
	/**
	 * 向特定文件夹上传图纸文件
	 * @param projectId
	 * @param dirId
	 * @param fileName
	 * @param uploadDrawingFileCallBack
	 */
	public void uploadDrawingFile(final String projectId,final String dirId,final String fileName,final UploadDrawingFileCallBack uploadDrawingFileCallBack){
		// When the local file does not exist, nothing is uploaded and no callback is invoked.
		final File file = new File(fileName);
		if(file.exists()){
			// A random UUID names the stored object, so two drawings with the same name get
			// different keys.
			UUID uuid = UUID.randomUUID();
			final String fileKey = uuid.toString();
			// The type is the text after the last dot, e.g. /sdcard/a/plan.v2.dwg gives dwg; with
			// no dot, lastIndexOf returns -1 and the whole path is taken.
			final String fileType = fileName.substring(fileName.lastIndexOf('.')+1);
			StringBuffer sb = new StringBuffer(OSSCloudRootDir);
			sb.append(projectId)
			.append(OSSDrawingDir)
			.append(fileKey)
			.append('.')
			.append(fileType);
			final String cloudFileKey = sb.toString();
			// A new drawing is uploaded with version "0". The server is told about the file only
			// inside onSuccess, so it learns of it only after the storage upload has finished.
			cloudFileOperator.uploadFileAsync(cloudFileKey, "0", fileName, new TaskCallback(){
				public void onSuccess() {
					// This describes the uploaded drawing to the server; OSSPath records the key
					// just used, so later downloads and comment paths can be derived from it.
					final CloudFileData fileData = new CloudFileData();
					fileData.IsDir = false;
					fileData.FileSize = (int)file.length();
					fileData.ParentId = dirId;
					fileData.Name = file.getName();
					fileData.FileType = fileType;
					fileData.OSSPath = cloudFileKey;
					netWorkAssist.uploadDrawingFile(projectId, fileData, new UploadDrawingFileCallBack(){
						// The fileID argument is ignored; callers receive fileData.Id as it stands
						// after the server call.
						public void onSuccess(String fileID) {
							CloudProject project = findProject(projectId);
							// If the project is not in the local list, the local cache is not
							// updated, but the caller's callback is still invoked.
							if(project != null){
								CloudFile cloudFile = new CloudFile(fileData);
								project.addCloudFile(cloudFile);
								// The upload source is copied to the drawing's cache path, so the
								// new drawing can be opened locally without downloading it.
								String localDrawingPath = cacheFileAssist.getDrawingLocalPath(projectId, cloudFile);
								FileCommonUtil.copyFile(file, localDrawingPath);
								String s = fileData.Id;
								// The drawing count is recomputed after the add, and both the
								// project data and the file list are saved, so initial() sees the
								// new file after a restart.
								project.refreshDrawingCount();
								cacheFileAssist.saveProjectData(project);
								cacheFileAssist.saveProjectFileData(project);
								uploadDrawingFileCallBack.onSuccess(s);
							}else{
								uploadDrawingFileCallBack.onSuccess(fileData.Id);
							}
						}
						// Registration progress is dropped; the caller sees progress only for the
						// storage upload.
						public void onProgress(int completePercent) {}
						public void onFailure(String errorCode, String errorMessge) {
							uploadDrawingFileCallBack.onFailure(errorCode, errorMessge);
						}
					});
				}
				public void onProgress(int completePercent) {
					uploadDrawingFileCallBack.onProgress(completePercent);
				}
				public void onFailure(String errorCode,String errorMessge) {
					// An empty storage error message is replaced by the network error text before
					// it is passed on.
					if(errorMessge.length()<1) errorMessge=networkErrorMessage;
					uploadDrawingFileCallBack.onFailure(errorCode, errorMessge);
				}
				});
		}
	}
	
	/**
	 * 下载图纸文件
	 * @param projectId
	 * @param fileId
	 * @param downloadDrawingFileCallBack
	 */
	public void downLoadDrawingFile(String projectId, 
			String fileId,
			DownloadDrawingFileCallBack downloadDrawingFileCallBack){
		
		// Precondition: the project and the file must already be in the in-memory model, because
		// both are dereferenced without checks.
		CloudProject project = findProject(projectId);
		final CloudFile file = project.getFileById(fileId);
		String cloudFileKey = file.data().OSSPath;
        // The file id, not its name, is what the success callback reports.
        final String operatingFileName = fileId;
        final String localDrawingPath = getDrawingFileLocalPath(projectId, fileId);
        // The download goes to a sibling temp file, e.g. .../p1/plan.dwg is fetched into
        // .../p1/tmp_plan.dwg, so a failed transfer leaves the cached drawing untouched.
        int dirIndex = localDrawingPath.lastIndexOf(File.separator)+1;
        String theDir = localDrawingPath.substring(0, dirIndex);
        File dir = new File(theDir);
        // The parent directory is created before the transfer so the temp file can be written.
        if(!dir.exists()){
        	dir.mkdirs();
        }
        final String tmpDownloadPath = theDir + "tmp_" + localDrawingPath.substring(dirIndex);
        
        cloudFileOperator.downloadFileAsync(cloudFileKey, tmpDownloadPath, new TaskCallback(){

        	public void onSuccess() {
        		File drawingFile = new File(tmpDownloadPath);
        		// Only after the copy to the final path succeeds is the temp file deleted and
        		// success reported; a failed copy keeps the temp file and reports FileSaveFailed
        		// with an empty error code.
        		if(FileCommonUtil.copyFile(drawingFile, localDrawingPath)){
        			drawingFile.delete();
        			downloadDrawingFileCallBack.onSuccess(operatingFileName);
        		}else{
        			String errorMessage = GApplication.getInstance().getString(R.string.FileSaveFailed);
        			downloadDrawingFileCallBack.onFailure("", errorMessage);
        		}
        	}
        	
        	public void onProgress(int completePercent) {
        		downloadDrawingFileCallBack.onProgress(completePercent);
        	}
        	
        	public void onFailure(String errorCode, String errorMessge) {
        		File drawingFile = new File(tmpDownloadPath);
        		// On failure, a temp file whose length differs from the recorded FileSize is
        		// deleted; one of exactly that size is kept.
        		if(drawingFile.exists() && drawingFile.length() != file.data().FileSize){
        			drawingFile.delete();
        		}
        		if(errorMessge.length()<1) errorMessge=networkErrorMessage;
                downloadDrawingFileCallBack.onFailure(errorCode, errorMessge);
        	}
		});
	}
	
	/**
	 * 新建项目
	 * @param projectName
	 * @param newProjectCallback
	 */
	public void newProject(final String projectName,final CommonCallBack<Void> newProjectCallback){
		// This empty data object is handed to the network call, and the success path wraps this
		// same object, so the new project holds whatever that call put into it.
		final CloudProjectData data = new CloudProjectData();
		netWorkAssist.newProject(projectName,data, new CommonCallBack<Void>(){

			public void onSuccess(Void callbackdata) {
				CloudProject project = new CloudProject(data);
				projectList.add(project);
				// The user's id list and the project are saved separately; initial() later
				// rebuilds projects by walking the saved user's ids.
				currentUser.addProject(project.id());
				cacheFileAssist.saveUserData(currentUser);
				cacheFileAssist.saveProjectData(project);
				newProjectCallback.onSuccess(callbackdata);
			}

			public void onFailure(String errorCode, String errorMessge) {
				newProjectCallback.onFailure(errorCode, errorMessge);
			}});
	}
	
	/**
	 * 列出当前所有的项目
	 * @return
	 */
	public List<CloudProjectData> getProjectList(){
		// Returns a new list of each project's data(), or an empty list when no user is set,
		// whatever projectList holds.
		List<CloudProjectData> dataList = new ArrayList<CloudProjectData>();
		if(currentUser != null){
			Iterator<CloudProject> itor = projectList.iterator();
			while(itor.hasNext()){
				CloudProject project = itor.next();
				dataList.add(project.data());
			}
			return dataList;
		}else{
			return dataList;
		}
	}
	
	/**
	 * 根据id删除指定项目
	 * @param projectId
	 * @param deleteProjectCallback
	 */
	public void deleteProject(final String projectId,final CommonCallBack<Void> deleteProjectCallback){
		// Local state changes only after the server accepts: the id leaves the user, the first
		// matching project leaves the list, its cached data is deleted and the user data is saved.
		netWorkAssist.deleteProject(projectId, new CommonCallBack<Void>(){

			public void onSuccess(Void callbackdata) {
				currentUser.removeProject(projectId);
				for(int i=0;i<projectList.size();++i){
					CloudProject project = projectList.get(i);
					if(projectId.equals(project.id())){
						projectList.remove(i);
						break;
					}
				}
				cacheFileAssist.deleteLocalProjectData(projectId);
				cacheFileAssist.saveUserData(currentUser);
				deleteProjectCallback.onSuccess(callbackdata);
			}

			public void onFailure(String errorCode, String errorMessge) {
				deleteProjectCallback.onFailure(errorCode, errorMessge);
			}});
	}
	
	/**
	 * 根据id重命名指定项目
	 * @param projectId
	 * @param newName
	 * @param renameProjectCallback
	 */
	public void renameProject(final String projectId,final String newName,final CommonCallBack<Void> renameProjectCallback){
		netWorkAssist.renameProject(projectId, newName, new CommonCallBack<Void>(){

			public void onSuccess(Void callbackdata) {
				// Only the first project with this id is renamed and saved; when none matches,
				// success is still reported.
				for(int i=0;i<projectList.size();++i){
					CloudProject project = projectList.get(i);
					if(projectId.equals(project.id())){
						project.data().Name = newName;
						cacheFileAssist.saveProjectData(project);
						break;
					}
				}
				renameProjectCallback.onSuccess(callbackdata);
			}

			public void onFailure(String errorCode, String errorMessge) {
				renameProjectCallback.onFailure(errorCode, errorMessge);
			}});
	}
	
	/**
	 * 刷新全部的项目
	 * @param callback
	 */
	public void refreshAll(final CommonCallBack<Void> callback){
		final List<CloudProjectData> dataList = new ArrayList<CloudProjectData>();
		// The server's projects are fetched into dataList, then the local model is rebuilt:
		// projects and user ids are cleared and the projects are refreshed one at a time, so each
		// file-list request starts only after the previous one has succeeded.
		netWorkAssist.getProjectList(dataList, new CommonCallBack<Void>(){
			public void onSuccess(Void callbackdata) {
				projectList.clear();
				currentUser.removeAllProject();
				
				// Cursor over dataList: each processNextProject call wraps the next entry, adds it
				// to projectList and to the user's ids, and advances the index.
				class ProjectListProcessHelper{
					private int currentIndex = 0;
					private int projectCount = 0;
					
					public ProjectListProcessHelper(){
						projectCount = dataList.size();
					}
					
					public boolean isCompleted(){
						return currentIndex>=projectCount;
					}
					
					public CloudProject processNextProject(){
						CloudProject project = new CloudProject(dataList.get(currentIndex++));
						projectList.add(project);
						currentUser.addProject(project.id());
						return project;
					}
				}
				
				final ProjectListProcessHelper projectListProcessHelper = new ProjectListProcessHelper(); 
				// This callback passes itself back to refreshProject, forming a sequential loop;
				// with 3 projects the final success comes after the third refresh. A failure stops
				// the chain, saves the user with the projects added so far and reports the error.
				CommonCallBack<Void> refreshProjectCallBack = new CommonCallBack<Void>(){

					public void onSuccess(Void callbackdata) {
						if(!projectListProcessHelper.isCompleted()){
							CloudProject project = projectListProcessHelper.processNextProject();
							refreshProject(project, this);
						}else{//所有的项目都更新完毕，持久化数据到本地存储，并且最终回调成功
							cacheFileAssist.saveUserData(currentUser);
							callback.onSuccess(callbackdata);
						}
					}

					public void onFailure(String errorCode, String errorMessge) {
						cacheFileAssist.saveUserData(currentUser);
						callback.onFailure(errorCode, errorMessge);
					}
				};
				// Starts the chain with the first project.
				if(!projectListProcessHelper.isCompleted()){
					CloudProject project = projectListProcessHelper.processNextProject();
					refreshProject(project, refreshProjectCallBack);
				}else{
					// With no projects, the emptied user data is saved and success is reported.
					cacheFileAssist.saveUserData(currentUser);
					callback.onSuccess(callbackdata);
				}
			}

			public void onFailure(String errorCode, String errorMessge) {
				callback.onFailure(errorCode, errorMessge);
			}
		});
	}
	

	/**
	 * 列出项目中所有的文件
	 * @param projectId
	 * @return
	 */
	public List<CloudFileData> getFilesInProject(String projectId){
		// Collects the data of each file the project reports by index; an unknown project gives an
		// empty list.
		List<CloudFileData> dataList = new ArrayList<CloudFileData>();
		CloudProject project = findProject(projectId);
		if(project != null){
			int fileCount = project.fileCount();
			for(int i=0;i<fileCount;++i){
				CloudFile file = project.getFileByIndex(i);
				dataList.add(file.data());
			}
			return dataList;
		}else{
			return dataList;
		}
	}
	
	/**
	 * 列出项目中特定目录中的所有文件
	 * @param projectId
	 * @param dirId
	 * @return
	 */
	public List<CloudFileData> getFilesInDir(String projectId,String dirId){
		List<CloudFileData> dataList = new ArrayList<CloudFileData>();
		CloudProject project = findProject(projectId);
		if(project != null){
			// The root directory uses the same loop as getFilesInProject. Any other id is looked
			// up as a file and its children are listed, and an unknown id gives an empty list.
			if(project.isRootDir(dirId)){//如果是根目录
				int fileCount = project.fileCount();
				for(int i=0;i<fileCount;++i){
					CloudFile file = project.getFileByIndex(i);
					dataList.add(file.data());
				}
				return dataList;
			}else{
				CloudFile dirFile = project.getFileById(dirId);
				if(dirFile != null){
					int childCount = dirFile.childrenCount();
					for(int i=0;i<childCount;++i){
						CloudFile file = dirFile.getChildByIndex(i);
						dataList.add(file.data());
					}
				}
			}
		}
		return dataList;
	}
	
	/**
	 * 获得特定文件的数据
	 * @param projectId
	 * @param fileId
	 * @return
	 */
	public CloudFileData getFileData(String projectId,String fileId){
		// Returns null when either the project or the file is unknown.
		CloudProject project = findProject(projectId);
		if(project != null){
			CloudFile file = project.getFileById(fileId);
			if(file != null) return file.data();
		}

		return null;
	}
	/**
	 * Unlike getFileData, a missing project or file yields an empty string rather than null.
	 */
	public String getDrawingFileName(String projectId,String fileId) {
		CloudProject project = findProject(projectId);
		if(project != null){
			CloudFile file = project.getFileById(fileId);
			if(file != null) return file.data().Name;
		}
		return "";
	}
	
	/**
	 * 重新获取特定文件夹的文件列表
	 * @param projectId
	 * @param dirId
	 * @param callback
	 */
	public void refreshDir(final String projectId,final String dirId,final CommonCallBack<Void> callback){
		// An unknown project ends the call with no callback. The root id goes through
		// refreshProject; other directories are fetched into the project, then the drawing count
		// and both caches are updated.
		final CloudProject project = findProject(projectId);
		if(project != null){
			if(project.isRootDir(dirId)){
				refreshProject(project, callback);
			}else{
				netWorkAssist.getFilesInDir(project, dirId, new CommonCallBack<Void>(){

					public void onSuccess(Void callbackdata) {
						//更新项目图纸数量
						project.refreshDrawingCount();
						cacheFileAssist.saveProjectData(project);
						cacheFileAssist.saveProjectFileData(project);
						callback.onSuccess(callbackdata);
					}

					public void onFailure(String errorCode, String errorMessge) {
						callback.onFailure(errorCode, errorMessge);
					}});
			}
		}
	}
	
	/**
	 * 在特定文件夹新建目录
	 * @param projectId
	 * @param parentDirId
	 * @param dirName
	 * @param callback
	 */
	public void newDir(final String projectId,String parentDirId,final String dirName,final CommonCallBack<Void> callback){
		// The project is looked up before the network call; when it is unknown, the server request
		// still runs and success is reported without any local change.
		final CloudProject project = findProject(projectId);
		final CloudFileData data = new CloudFileData();
		netWorkAssist.newDir(projectId, parentDirId, dirName,data, new CommonCallBack<Void>(){

			public void onSuccess(Void callbackdata) {
				if(project != null){
					CloudFile file = new CloudFile(data);
					project.addCloudFile(file);
					// Only the file list is saved here; the project data and the drawing count are
					// left as they are.
					cacheFileAssist.saveProjectFileData(project);
				}
				callback.onSuccess(callbackdata);
			}

			public void onFailure(String errorCode, String errorMessge) {
				callback.onFailure(errorCode, errorMessge);
			}});
	}
	
	/**
	 * 初始化方法
	 */
	private void initial(){
		// When logged in, the saved user's project ids drive the load: each id whose project data
		// loads is added with its file list. Ids that load as null are skipped but stay in
		// currentUser. When not logged in, currentUser stays null.
		if(GApplication.getInstance().isLoggedIn){
			String userId = GApplication.getInstance().userId;
			String accountName = GApplication.getInstance().userName;
			currentUser = new CloudUser(userId, accountName);
			//加载用户数据
			cacheFileAssist.loadUserDataFromLocal(currentUser);
			//加载项目信息
			int projectCount = currentUser.projectCount();
			for(int i=0;i<projectCount;++i){
				String projectId = currentUser.getProjectIDAt(i);
				CloudProject project = cacheFileAssist.loadProjectDataFromLocal(projectId);
				if(project != null){
					projectList.add(project);
					//加载项目中图纸文件信息
					cacheFileAssist.loadProjectFileDataFromLocal(project);
				}
			}
		}else{
			return;
		}
	}
	
	/**
	 * 重命名文件
	 */
	public void renameFile(final String projectId,final String fileId,final String newName,final CommonCallBack<Void> callback){
		// An unknown project or file ends the call without contacting the server or invoking the
		// callback.
		final CloudProject project = findProject(projectId);
		if(project != null){
			final CloudFile file = project.getFileById(fileId);
			if(file != null){
				netWorkAssist.renameFile(projectId, fileId, newName, new CommonCallBack<Void>(){
					public void onSuccess(Void callbackdata) {
						// Only the in-memory name and the file-list cache change; the storage key
						// in OSSPath keeps its old value.
						file.data().Name = newName;
						cacheFileAssist.saveProjectFileData(project);
						callback.onSuccess(callbackdata);
					}
					
					public void onFailure(String errorCode, String errorMessge) {
						callback.onFailure(errorCode, errorMessge);
					}});
			}
		}
	}
	
	/**
	 * 删除文件夹
	 * @param projectId
	 * @param dirId
	 * @param callback
	 */
	public void deleteDir(String projectId,final String dirId,final CommonCallBack<Void> callback){
		final CloudProject project =  findProject(projectId);
		if(project != null){
			final CloudFile file = project.getFileById(dirId);
			if(file != null){
				netWorkAssist.deleteDir(projectId, dirId, new CommonCallBack<Void>(){

					public void onSuccess(Void callbackdata) {
						// The cached drawings under the directory are deleted before the directory
						// leaves the model, because removeDrawingFilesInDir walks that directory's
						// children.
						removeDrawingFilesInDir(projectId,file);
						project.removeCloudFile(file);
						//更新图纸数量
						project.refreshDrawingCount();
						cacheFileAssist.saveProjectData(project);
						cacheFileAssist.saveProjectFileData(project);
						callback.onSuccess(callbackdata);
					}
					public void onFailure(String errorCode, String errorMessge) {
						callback.onFailure(errorCode, errorMessge);
					}});
			}
		}
	}
	
	/**
	 * 删除一张特定的图纸
	 * @param projectId
	 * @param fileId
	 * @param callback
	 */
	public void deleteDrawingFile(final String projectId,final String fileId,final CommonCallBack<Void> callback){
		final CloudProject project = findProject(projectId);
		if(project != null){
			// The server is asked even if the file is not in the local model; local cleanup runs
			// only when the file is found, and success is reported either way.
			netWorkAssist.deleteDrawingFile(projectId, fileId, new CommonCallBack<Void>(){
				public void onSuccess(Void callbackdata) {
					CloudFile file = project.getFileById(fileId);
					if(file != null){//删除本地存储的文件
						cacheFileAssist.deleteLocalDrawingData(projectId, file);
						project.removeCloudFile(file);
						//更新图纸数量；同步持久化数据到本地存储
						project.refreshDrawingCount();
						cacheFileAssist.saveProjectData(project);
						cacheFileAssist.saveProjectFileData(project);
					}
					callback.onSuccess(callbackdata);
				}
				public void onFailure(String errorCode, String errorMessge) {
					callback.onFailure(errorCode, errorMessge);
				}});
		}
	}
	
	/**
	 * 获取图纸的本地存储路径
	 * @param projectId
	 * @param fileId
	 * @return
	 */
	public String getDrawingFileLocalPath(String projectId,String fileId){
		// An empty string is returned when the project is unknown; a known project with an unknown
		// file passes a null file to getDrawingLocalPath.
		String path = "";
		CloudProject project = findProject(projectId);
		if(project != null){
			CloudFile file = project.getFileById(fileId);
			path = cacheFileAssist.getDrawingLocalPath(projectId, file);
		}
		return path;
	}
	
	/**
	 * 当前账号登入后执行的操作
	 */
	public void doAfterUserLogin(CommonCallBack<Void> callback){
		// When the cached user matches the logged-in id, the loaded projects are kept and
		// refreshed from the server. Otherwise the old user's ids are dropped, projectList is
		// cleared and a fresh CloudUser is built, so refreshAll always runs with a non-null
		// currentUser.
		if(currentUser != null){
			String userId = GApplication.getInstance().userId;
			if(currentUser.id().equals(userId)){//判断当前登录用户是否与缓存文件中Id一致
				//不需要处理
				refreshAll(callback);
				return;
			}else{
				//清除旧者的数据
				currentUser.removeAllProject();
			}
		}
		//初始化新的用户数据
		projectList.clear();
		currentUser = new CloudUser(GApplication.getInstance().userId, GApplication.getInstance().userName);
		refreshAll(callback);
	}
	
	/**
	 * 获取批注文件的本地存储路径
	 * @param projectId
	 * @param fileId
	 * @param memberId
	 * @return
	 */
	public String getCommentFileLocalPath(String projectId,String fileId,String memberId){
		return cacheFileAssist.getCommentFileLocalPath(projectId, fileId, memberId);
	}
	
	/**
	 * 获得特定批注中所有多媒体文件的本地存储路径
	 * @param projectId
	 * @param fileId
	 * @param memberId
	 * @return
	 */
	public String getCommentMediaFilesLocalPath(String projectId,String fileId,String memberId){
		return cacheFileAssist.getCommentMediaFilesLocalPath(projectId, fileId, memberId);
	}
	
	/**
	 * 加载本地存储的特定图纸的批注数据
	 * @param projectId
	 * @param fileId
	 * @param dataList
	 */
	public void loadLocalCommentDatas(String projectId,String fileId,List<CloudCommentData> dataList){
		cacheFileAssist.loadCommentDataFromLocal(projectId, fileId, dataList);
	}
	
	/**
	 * 将特定图纸所有的批注信息保存到本地存储
	 */
	public void saveLocalCommentData(String projectId,String fileId,List<CloudCommentData> dataList){
		cacheFileAssist.saveCommentData(projectId, fileId, dataList);
	}
	
	/**
	 * 获取特定图纸的所有批注信息
	 * @param projectId
	 * @param fileId
	 * @param dataList
	 * @return
	 */
	public CloudServiceResult getServerCommentList(String projectId,String fileId,List<CloudCommentData> dataList){
		// A blocking call: NetWorkAssist fills dataList and writes error details into the two
		// buffers, which are copied into the result, so an empty buffer becomes an empty string.
		CloudServiceResult result = new CloudServiceResult();
		StringBuffer errorCode = new StringBuffer();
		StringBuffer errorMessgae = new StringBuffer();
		result.IsSucceed = netWorkAssist.getCommentList(projectId, fileId, dataList, errorCode, errorMessgae);
		result.ErrorCode = errorCode.toString();
		result.ErrorMessage = errorMessgae.toString();
		return result;
	}
	
	/**
	 * 下载批注文件
	 * @param projectId
	 * @param fileId
	 * @param data
	 * @param localCommentFilePath
	 * @return
	 */
	public CloudServiceResult downloadCommentFile(String projectId,String fileId,
			CloudCommentData data,String localCommentFilePath){
		CloudServiceResult result = new CloudServiceResult();
		String cloudFileKey = data.OSSPath;
		
		// A synchronous download straight to the given path. Code 0 means success; any other code
		// copies the error details and fills an empty message with the network error text.
		GCloudFileOperator.OperationResult opResult = cloudFileOperator.downloadFile(cloudFileKey, localCommentFilePath);
		if(opResult.code==0){
			result.IsSucceed = true;
		}else{
			result.IsSucceed = false;
			result.ErrorCode = opResult.errorCode;
			result.ErrorMessage = opResult.errorMessage;
			if(result.ErrorMessage.length()<1) result.ErrorMessage = networkErrorMessage;
		}
		return result;
	}
	
	/**
	 * 上传批注文件
	 * @param projectId
	 * @param fileId
	 * @param data
	 * @return
	 */
	public CloudServiceResult uploadCommentFile(String projectId,String fileId,
			CloudCommentData data){
		CloudServiceResult result = new CloudServiceResult();
		String memberID = GApplication.getInstance().userId;
		// Only the current user's own comment file is uploaded; it is read from the cache path
		// keyed by that user's id.
		String localCommentFilePath = cacheFileAssist.getCommentFileLocalPath(projectId, fileId, memberID);
		File file = new File(localCommentFilePath);
		if(file.exists()){//确保批注文件存在
			CloudProject project = findProject(projectId);
			if(project != null){
				CloudFile drawingFile = project.getFileById(fileId);
				if(drawingFile != null){
					// A comment with no OSSPath gets one derived from its drawing's key:
					// project-42/drawings/k.dwg becomes project-42/drawings/k, then the member id,
					// then private.gcrx, joined by File.separator.
					if(data.OSSPath == null){
						//组装云盘位置
						String drawingOSSPath = drawingFile.data().OSSPath;
						String commentOSSPath = drawingOSSPath.substring(0, drawingOSSPath.lastIndexOf("."));
						commentOSSPath = commentOSSPath + File.separator + memberID + File.separator +  CLOUD_COMMENT_FILENAME;
						data.OSSPath = commentOSSPath;
					}
					//上传至云盘
					int newVersion = data.ServerVersion+1;
					String assignedFileVersion = String.valueOf(newVersion);
					GCloudFileOperator.OperationResult opResult = cloudFileOperator.uploadFile(data.OSSPath,assignedFileVersion,localCommentFilePath);
					if(opResult.code==0){
						StringBuffer errorCode = new StringBuffer();
						StringBuffer errorMessgae = new StringBuffer();
						result.IsSucceed = netWorkAssist.updateComment(projectId, fileId, data, errorCode, errorMessgae);
						result.ErrorCode = errorCode.toString();
						result.ErrorMessage = errorMessgae.toString();
						return result;
					}else{
						result.IsSucceed = false;
						result.ErrorCode = opResult.errorCode;
						result.ErrorMessage = opResult.errorMessage;
						if(result.ErrorMessage.length()<1) result.ErrorMessage = networkErrorMessage;
					}
				}
			}
		}
		// Reached when the comment file, the project or the drawing is missing, or when the
		// storage upload fails; the error fields are set only in the upload-failure case.
		result.IsSucceed = false;
		return result;
	}
	
	public void exitProject(final String projectId,final CommonCallBack<Void> callback){
		
		// Once the server accepts, the id leaves the user and the project leaves the list; only
		// the user data is saved, so the project's own cache files stay on disk.
		netWorkAssist.exitProject(projectId, new CommonCallBack<Void>(){
			public void onSuccess(Void callbackdata) {
				//更新缓存数据
				currentUser.removeProject(projectId);
				CloudProject project = findProject(projectId);
				projectList.remove(project);
				cacheFileAssist.saveUserData(currentUser);
				callback.onSuccess(callbackdata);
			}
			public void onFailure(String errorCode, String errorMessge) {
				callback.onFailure(errorCode, errorMessge);
			}});
	}
	
	/**
	 * 查找云图中指定的图纸路径
	 * @param drawingName
	 * @param projectId
	 * @param firstDirId
	 * @return
	 */
	public String findDrawingPathInCloud(String drawingName,String projectId,String firstDirId){
		// Searches the given directory tree first, then the project's full file list, then each
		// directory in that list in turn. Names match ignoring case, and a hit returns Id + '.' +
		// FileType, e.g. id 7f3 with type dwg gives 7f3.dwg rather than the stored OSSPath. Null
		// means no match.
		String filePathInOSS = null;
		//先在指定的目录中寻找
		filePathInOSS = findDrawingInCloudDir(drawingName, projectId, firstDirId);
		boolean findDrawing = (filePathInOSS != null);
		if(!findDrawing){
			//在项目中寻找
			List<CloudFileData> fileList = getFilesInProject(projectId);
			Iterator<CloudFileData> itor = fileList.iterator();
			List<CloudFileData> dirList = new ArrayList<CloudFileData>();
			while(itor.hasNext()){
				CloudFileData data = itor.next();
				if(data.IsDir){
					dirList.add(data);
				}else if(data.Name.compareToIgnoreCase(drawingName)==0){
					findDrawing = true;
					filePathInOSS = data.Id+'.'+data.FileType;
					break;
				}
			}
			if(!findDrawing){
				//逐个文件夹处理
				for(int i=0;i<dirList.size();++i){
					CloudFileData data = dirList.get(i);
					filePathInOSS = findDrawingInCloudDir(drawingName, projectId, data.Id);
					if(filePathInOSS != null) return filePathInOSS;
				}
			}
		}
		return filePathInOSS;
	}
	
	/**
	 * 在云图的一个目录中寻找图纸路径
	 * @param drawingName
	 * @param projectId
	 * @param dirId
	 * @return
	 */
	private String findDrawingInCloudDir(String drawingName,String projectId,String dirId){
		// Files directly in this directory are checked first. Only if none matches are
		// subdirectories searched, recursively and in listed order, and the first hit found is
		// returned.
		String filePathInOSS = null;
		boolean findDrawing = false;
		List<CloudFileData> fileList = getFilesInDir(projectId, dirId);
		Iterator<CloudFileData> itor = fileList.iterator();
		List<CloudFileData> dirList = new ArrayList<CloudFileData>();
		while(itor.hasNext()){
			CloudFileData data = itor.next();
			if(data.IsDir){
				dirList.add(data);
			}else if(data.Name.compareToIgnoreCase(drawingName)==0){
				findDrawing = true;
				filePathInOSS = data.Id+'.'+data.FileType;
				break;
			}
		}
		if(!findDrawing){
			//逐个文件夹处理
			for(int i=0;i<dirList.size();++i){
				CloudFileData data = dirList.get(i);
				filePathInOSS = findDrawingInCloudDir(drawingName, projectId, data.Id);
				if(filePathInOSS != null) return filePathInOSS;
			}
		}
		return filePathInOSS;
	}
	
	/**
	 * 同步项目数据
	 * @param project
	 * @param callback
	 */
	private void refreshProject(final CloudProject project,final CommonCallBack<Void> callback){
		// NetWorkAssist loads the files into the project object itself. On success the drawing
		// count and both caches are updated before the caller's callback runs, and refreshAll
		// relies on that order to chain the next project.
		netWorkAssist.getProjectFiles(project, new CommonCallBack<Void>(){
			public void onSuccess(Void callbackdata) {
				//更新图纸数量
				project.refreshDrawingCount();
				cacheFileAssist.saveProjectData(project);
				cacheFileAssist.saveProjectFileData(project);
				callback.onSuccess(callbackdata);
			}
			public void onFailure(String errorCode, String errorMessge) {
				callback.onFailure(errorCode, errorMessge);
			}
		});
	}
	
	/**
	 * 根据Id查找项目
	 * @param id
	 * @return
	 */
	private CloudProject findProject(String id){
		// A linear scan that returns the first project with an equal id, or null; id must be
		// non-null because equals is called on it.
		Iterator<CloudProject> itor = projectList.iterator();
		while(itor.hasNext()){
			CloudProject project = itor.next();
			if(id.equals(project.id())){
				return project;
			}
		}
		return null;
	}
	
	/**
	 * 删除文件夹中的所有文件
	 * @param projectId
	 * @param dir
	 */
	private void removeDrawingFilesInDir(String projectId,CloudFile dir){
		// Recurses into subdirectories and deletes only the cached drawing data on disk; the
		// in-memory tree is not changed here, which is why deleteDir removes the directory
		// afterward.
		int childCount = dir.childrenCount();
		for(int i=0;i<childCount;++i){
			CloudFile file = dir.getChildByIndex(i);
			if(file.isDir()){
				removeDrawingFilesInDir(projectId,file);
			}else{
				cacheFileAssist.deleteLocalDrawingData(projectId, file);
			}
		}
	}
}
