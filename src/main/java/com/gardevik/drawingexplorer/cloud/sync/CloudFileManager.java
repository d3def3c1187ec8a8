/*
 * Keeps a per-user, in-memory list of cloud projects, each a ProjectTree of folder and drawing
 * nodes. It routes every file, folder, member and comment operation between that tree, a
 * LocalProjectStore on disk, a CloudProjectApi for server calls and a GCloudFileOperator for
 * bucket transfers. The single instance loads the logged-in user's project ids, trees and members
 * from local storage when it is built, and lookups such as findProject, findNode and listChildren
 * read only that cached state. Server operations either run synchronously and return a
 * CloudResult, or pass a callback object that receives this manager and the tree or node to update
 * when the reply arrives.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GCloudFileOperator;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.GCloudFileOperator.OperationResult;
import com.gardevik.drawingexplorer.fileManager.FileUtils;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudFileManager {

	// 云存储bucket名称
	public final String bucketName = "yuntudata";
	
    /**
     * projectPrefix and drawingsDir frame the bucket key built in uploadLocalFile, as "project-"
     * plus project id, "/drawings/", a UUID and the file extension.
     */
    private final String projectPrefix = "project-";
    
    private final String drawingsDir = "/drawings/";
    
    // 当前登陆用户已开启本地的工程列表
    NamedStringList session;
    
    // 远程版本控制接口对象
    CloudProjectApi requester;
    
    // 本地存储对象
    LocalProjectStore localStore;
    
    // 设定当前登陆用户已导入的工程列表
    List projects;
    
    // 云文件上传下载操作对象
    private GCloudFileOperator fileOperator;
    
    // 单例
    private static CloudFileManager instance = null;
    
    /**
     * Field initializers run before the constructor body, so GApplication must already exist when
     * getInstance first runs; this text replaces an empty error message from a failed transfer.
     */
    String networkError = GApplication.getInstance().getString(R.string.network_error);
    
    // 记录离线标识符
    boolean offline = false;
    
    // 按用户记录的各工程设置
    private Map userSettings;

    /**
     * The collaborators and collections are created before initAccount, since loadProjects fills
     * projects and userSettings through localStore.
     */
    private CloudFileManager() {
        fileOperator = new GCloudFileOperator(GApplication.getInstance(), null);
        requester = new CloudProjectApi();
        localStore = new LocalProjectStore();
        projects = new ArrayList();
        userSettings = new HashMap();
        initAccount();
    }
    
    /**
     * Lazily creates the one shared instance; synchronized so two threads calling at once cannot
     * build two managers that each load the project list.
     */
    public static synchronized CloudFileManager getInstance() {
        if (instance == null)
            instance = new CloudFileManager();
        return instance;
    }

    /**
     * Reloads the project's drawing tree from the server; the reply is handled by
     * ProjectRemoveCallback, which receives this manager, the project and the caller's callback.
     */
    void syncProject(ProjectTree project, SyncCallback callback) {
        requester.loadDrawingTree(project, new ProjectRemoveCallback(this, project, callback));
    }

    /**
     * Maps each CloudFileInfo in the list to its local file path and removes local copies whose
     * remote path no longer matches the node now in the tree. Entries with no local file are
     * skipped before the tree lookup. For example, an entry holding remotePath "a1.dwg" whose node
     * now holds "b2.dwg" has its local file deleted.
     */
    void removeStaleFiles(ProjectTree project, LinkedList changes) {
        int count = changes.size();
        for (int i = 0; i < count; ++i) {
            CloudFileInfo change = (CloudFileInfo) changes.get(i);
            String localPath = localStore.fileInfoPath(project.getProjectId(), change);
            File file = new File(localPath);
            if (!file.exists())
                continue;
            CatalogueNode node = project.findNode(change.id);
            // A file is deleted only when it exists locally, its node is still in the tree and the
            // remote paths differ.
            if (node == null || change.remotePath.compareTo(node.getData().remotePath) == 0)
                continue;
            // A SecurityException from delete is swallowed, so one unremovable file does not stop
            // the rest of the list; the boolean result of delete is not checked.
            try {
                file.delete();
            }
            catch (SecurityException e) {
            }
        }
    }

    /**
     * Depth-first walk: folder children recurse, and every non-folder descendant is handed to
     * localStore.deleteFileNode with the project id.
     */
    void downloadNodes(String projectId, CatalogueNode node) {
        int count = node.getChildCount();
        for (int i = 0; i < count; ++i) {
            CatalogueNode child = node.getChild(i);
            if (child.isFolder())
                downloadNodes(projectId, child);
            else
            	localStore.deleteFileNode(projectId, child);
        }
    }

    /**
     * With no logged-in user, session stays null and no projects are loaded; getAllProjects then
     * returns an empty list and reloadProjects builds the session later.
     */
    private void initAccount() {
    	boolean authenticated = GApplication.getInstance().isLoggedIn;
        if (!authenticated)
            return;
        String userId = GApplication.getInstance().userId;
        String userName = GApplication.getInstance().userName;
        session = new NamedStringList(userId, userName);
        loadProjects();
    }

    /**
     * Searches one folder level before descending: files directly under folderId are compared to
     * targetName ignoring case, and only if none matches are the subfolders searched recursively
     * in list order. A match yields the file's id, a dot and its fileType, e.g. id "9f3" with type
     * "dwg" gives "9f3.dwg"; null means no file of that name anywhere below folderId.
     */
    private String findRemotePath(String targetName, String projectId, String folderId) {
    	
        List subFolders = new ArrayList();
        Iterator iterator = listChildren(projectId, folderId).iterator();
        while (iterator.hasNext()) {
        	CloudFileInfo item = (CloudFileInfo) iterator.next();
            if (item.folder) {
                subFolders.add(item);
                continue;
            }
            if (item.name.compareToIgnoreCase(targetName) == 0) {
                return item.id + "." + item.fileType;
            }
        }
        
        iterator = subFolders.iterator();
        while (iterator.hasNext()) {
        	CloudFileInfo item = (CloudFileInfo) iterator.next();
            String remotePath = findRemotePath(targetName, projectId, item.id);
            if (remotePath != null)
                return remotePath;
        }
        
        return null;
    }

    /**
     * localStore.loadProjectList fills session with the user's project ids; each id whose project
     * loads from the store is added to projects and gets its file tree and member list loaded,
     * while ids that load as null are skipped. Requires session to be non-null.
     */
    private void loadProjects() {

    	localStore.loadProjectList(session);
        localStore.loadShareState(userSettings);
        
        int sessionSize = session.size();
        for (int i = 0; i < sessionSize; ++i) {
            String projectId = session.get(i);
            ProjectTree project = localStore.loadProject(projectId);
            if (project != null) {
                projects.add(project);
                // 构建工程文件树
                localStore.loadFileList(project);
                localStore.loadMembers(project);
            }
        }
        
    }

    /**
     * Linear scan of the cached projects by id; the first match wins and null means the project is
     * not loaded. projectId must be non-null because equals is called on it.
     */
    final ProjectTree findProject(String projectId) {
    	
        ProjectTree project = null;
        Iterator iterator = projects.iterator();
        while (iterator.hasNext()) {
            ProjectTree curProject = (ProjectTree) iterator.next();
            String curId = curProject.getProjectId();
            if (projectId.equals(curId)) {
                project = curProject;
                break;
            }
        }
        return project;
    }

    /**
     * Downloads synchronously from the bucket key stored in comment.fileKey to localPath. On a
     * nonzero code, message takes the server's error code and detail its error text, falling back
     * to networkError when that text is empty, the case treated as a network failure.
     */
    public CloudResult fetchFileInfo(String projectId, String fileId, DrawingComment comment, String localPath) {

    	CloudResult result = new CloudResult();
        
    	// 获取服务器中的远程路径
    	String remotePath = comment.fileKey;
        
        // 开始从服务器端进行文件下载
        OperationResult response = fileOperator.downloadFile(remotePath, localPath);
        // The response's code field is the error code; 0 means success.
        int errorCode = response.code;
        if (errorCode == 0) {
        	// 下载成功
            result.success = true;
            return result;
        }
        
        result.success = false;
        result.message = response.errorCode;
        result.detail = response.errorMessage;
        
        // 存在网络异常的情况
        if (result.detail.length() < 1)
            result.detail = networkError;
        
        return result;
    }
    
    /**
     * Uploads localPath under comment.fileKey as the next version and then records that version on
     * the server through saveDrawingVersion, whose outcome becomes the method's result. When the
     * project or node is not loaded, a fresh CloudResult is returned without any field being set.
     */
    public CloudResult uploadFileVersion(String projectId, String fileId, String localPath, DrawingComment comment, StringBuffer resultContent) {
        
    	CloudResult result = new CloudResult();
        
    	String userId = GApplication.getInstance().userId;
        
        boolean success = false;
        StringBuffer message = null;
        StringBuffer detail = null;
        
        // 获取当前工程结构
        ProjectTree tree = findProject(projectId);
        if (tree == null)
            return result;
        CatalogueNode node = tree.findNode(fileId);
        if (node == null)
        	return result;
        
        // 构造远程存储路径
        String remotePath = null;
        // A comment with no key gets one derived from the drawing's remote path, with the
        // extension dropped and a user folder and file name appended: remotePath
        // "project-p1/drawings/ab12.dwg" with user "u7" gives
        // "project-p1/drawings/ab12/u7/private.gcrx" where File.separator is "/". The key is
        // stored in the comment object the caller passed in.
        if (comment.fileKey == null) {
            // 获取当前节点的远程路径信息
            remotePath = node.getData().remotePath;
            String remoteFileName = remotePath.substring(0, remotePath.lastIndexOf("."));
            // 构造远程服务器上文件的路径
            comment.fileKey = new StringBuffer(remoteFileName).append(File.separator).append(userId).append(File.separator).append("private.gcrx").toString();
        }

        // 获取当前版本号，放入请求中
        String version = String.valueOf(comment.version + 1);
        
        // 开始向服务器端进行文件上传
        OperationResult response = fileOperator.uploadFile(comment.fileKey, version, localPath);
        
        int errorCode = response.code;
        // The version is recorded only after the file transfer succeeds; a failed transfer never
        // reaches saveDrawingVersion.
        if (errorCode == 0) {
        	// 上传成功
            message = new StringBuffer();
            detail = new StringBuffer();
            
            success = requester.saveDrawingVersion(projectId, fileId, comment, resultContent, message, detail);
            
            result.success = success;
            result.message = message.toString();
            result.detail = detail.toString();
            
            return result;
        }
        
        // Same error mapping as fetchFileInfo, including the networkError fallback for empty text.
        result.success = false;
        result.message = response.errorCode;
        result.detail = response.errorMessage;
        
        // 涉及网络异常
        if (result.detail.length() < 1)
            result.detail = networkError;
        
        return result;
    }
    
    /**
     * Synchronously fetches the drawing's record into resultContent; the two buffers the API fills
     * are passed through unchanged as message and detail.
     */
    public CloudResult downloadContent(String projectId, String fileId, StringBuffer resultContent) {
    	
        CloudResult result = new CloudResult();
        
        StringBuffer shareId = new StringBuffer();
        StringBuffer shareSecret = new StringBuffer();
        boolean success = requester.fetchDrawingRecord(projectId, fileId, resultContent, shareId, shareSecret);
        
        result.success = success;
        // The message and detail fields carry the error code and error text.
        result.message = shareId.toString();
        result.detail = shareSecret.toString();
        
        return result;
    }
    
    /**
     * Sets the drawing's shared state on the server, sending 1 for shared and 0 otherwise, and
     * reports the two filled buffers the same way as downloadContent.
     */
    public CloudResult downloadWithFlag(String projectId, String fileId, boolean shared, StringBuffer resultContent) {
        
    	CloudResult result = new CloudResult();
        StringBuffer shareId = new StringBuffer();
        StringBuffer shareSecret = new StringBuffer();
        int flag = shared ? 1 : 0;
        
        boolean success = requester.setDrawingShared(projectId, fileId, flag, resultContent, shareId, shareSecret);
        
        result.success = success;
        result.message = shareId.toString();
        result.detail = shareSecret.toString();
        return result;
    }

    public Project getProject(String projectId) {
    	// 获取指定ID的工程对象
        ProjectTree tree = findProject(projectId);
        if (tree != null) {
            // 获取指定工程节点
            return tree.getProject();
        }
        return null;
    }

    /**
     * Both path builders delegate to localStore without consulting the cached project tree.
     */
    public String buildLocalPath(String projectId, String fileId, String userId) {
        return localStore.privateGcrxPath(projectId, fileId, userId);
    }
    
    public String buildFilePath(String projectId, String fileId, String userId) {
        return localStore.mediaDirPath(projectId, fileId, userId);
    }
    
    /**
     * Returns the cached CloudFileInfo of a node, or null when the project or node is not loaded;
     * buildPath relies on that null to stop walking up.
     */
    public CloudFileInfo getFileEntry(String projectId, String fileId) {
    	ProjectTree tree = findProject(projectId);
    	if (tree == null) {
    		return null;
    	}
    	CatalogueNode node = tree.findNode(fileId);
    	if (node == null) {
    		return null;
    	}
    	return node.getData();
    }

    /**
     * Returns a new list holding the CloudFileInfo of the direct children only; an unknown project
     * or folder yields an empty list rather than null.
     */
    public List listChildren(String projectId, String folderId) {
        List children = new ArrayList();
        
        // 获取当前工程结构
        ProjectTree tree = findProject(projectId);
        if (tree == null) {
            return children;
        }
        
        // folderId为工程根目录时列出根节点下的子节点
        if (tree.isRootId(folderId)) {
            int count = tree.getRootChildCount();
            for (int i = 0; i < count; ++i)
                children.add(tree.getRootChild(i).getData());
        }
        else {
            CatalogueNode node = tree.findNode(folderId);
            if (node == null)
                return children;
            int count = node.getChildCount();
            for (int i = 0; i < count; ++i)
                children.add(node.getChild(i).getData());
        }
        return children;
    }

    /**
     * Asks the server for the user's project ids; ProjectReloadCallback gets the list to be filled
     * and handles the reply.
     */
    public void loadAllProjects(SyncCallback syncCallback) {
    	List projectIds = new ArrayList();
        requester.listProjects(projectIds, new ProjectReloadCallback(this, projectIds, syncCallback));
    }
    
    /**
     * The empty Project is filled by the request and handed to ProjectAddCallback along with the
     * caller's callback.
     */
    public void createProject(String projectName, SyncCallback syncCallback) {
        Project tempProject = new Project();
        requester.createProject(projectName, tempProject, new ProjectAddCallback(this, tempProject, syncCallback));
    }
    
    /**
     * Does nothing when the project is not loaded; needsSync reads the same flag back.
     */
    public void setProjectFlag(String projectId, boolean flag) {
    	// 获取指定工程ID的工程对象
        ProjectTree tree = findProject(projectId);
        if (tree != null) {
            tree.setSyncing(flag);
        }
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * Appends every upload task of the project to the caller's list and then sorts the whole list,
     * including anything already in it, with DescendingComparator. An unknown project leaves the
     * list untouched.
     */
    public void collectSortedMembers(String projectId, List result) {
    	
    	ProjectTree tree = findProject(projectId);
        if (tree == null)
            return;
        
        int count = tree.getUploadCount();
        for (int i = 0; i < count; ++i) {
        	
        	UploadTask fileInfo = tree.getUpload(i);
            result.add(fileInfo);
            
        }
        Collections.sort(result, new DescendingComparator(this));
    }

    /**
     * This and the other forwarding methods wrap the caller's callback in a callback that also
     * receives this manager; the server call itself fills the given list.
     */
    public void listRecycleBinDrawings(String projectId, List drawings, SyncCallback syncCallback) {
        requester.listRecycleBinDrawings(projectId, drawings, new ForwardResultCallbackE(this, syncCallback));
    }
    
    public void commitValues(Map values, SyncCallback syncCallback) {
        requester.getProjectRecords(values, new ForwardResultCallback(this, syncCallback));
    }
    
    /**
     * saveListing writes comments and content through saveComments, while saveListingBuffer below
     * reads them from the store into the given list and buffer through loadComments.
     */
    public void saveListing(String projectId, String fileId, List comments, String contentBuffer) {
    	localStore.saveComments(projectId, fileId, comments, contentBuffer);
    }
    
    public void saveListingBuffer(String projectId, String fileId, List comments, StringBuffer contentBuffer) {
    	localStore.loadComments(projectId, fileId, comments, contentBuffer);
    }
    
    /**
     * Synchronously fetches the drawing's comments into the list and the raw response into
     * resultContent, with the API's message and detail copied into the result.
     */
    public CloudResult commitList(String projectId, String fileId, List comments, StringBuffer resultContent) {
        CloudResult result = new CloudResult();
        StringBuffer message = new StringBuffer();
        StringBuffer detail = new StringBuffer();
        boolean success = requester.fetchDrawingComments(projectId, fileId, comments, resultContent, message, detail);
        result.success = success;
        result.message = message.toString();
        result.detail = detail.toString();
        return result;
    }
    
    /**
     * The tree is passed to the callback as found, even when null; the API fills fileInfo and
     * errorDetail, which ProjectUploadCallback receives.
     */
    public void createFolder(String projectId, String folderId, String fileName, SyncCallback syncCallback) {
    	
        ProjectTree tree = findProject(projectId);
        final CloudFileInfo fileInfo = new CloudFileInfo();
        final StringBuffer errorDetail = new StringBuffer();
        
        requester.createCatalogue(projectId, folderId, fileName, fileInfo, errorDetail, new ProjectUploadCallback(this, fileInfo, tree, errorDetail, syncCallback));
    }

    /**
     * Returns silently, without calling the callback, when drawPath does not exist. The drawing is
     * stored under a random UUID key that keeps the local extension, e.g. project "p1" and
     * "/sdcard/a.dwg" give "project-p1/drawings/<uuid>.dwg", uploaded as version "0";
     * DrawingUploadCallback receives the key, file type and target folder for handling the
     * finished transfer.
     */
    public void uploadLocalFile(String projectId, final String folderId, String drawPath, final RequestCallback callback) {
        
    	File localFile = new File(drawPath);
        if (!localFile.exists())
            return;
        
        final String remotePath = UUID.randomUUID().toString();
        final String szFileType = drawPath.substring(drawPath.lastIndexOf('.') + 1);
        final String bucketPath = projectPrefix + projectId + drawingsDir + remotePath + '.' + szFileType;
        final String version = "0";
        final String szLocalFile = drawPath;
        final File virtualFile = localFile;
        final String szProjectId = projectId;
        
        fileOperator.uploadFileAsync(bucketPath, version, szLocalFile, new DrawingUploadCallback(this, virtualFile, folderId, szFileType, bucketPath, szProjectId, callback));
    }
    
    /**
     * Unlike most lookups here, the project and node are not null-checked, so both must already be
     * loaded. The file is downloaded beside its target under a "tmp_" prefix, e.g. ".../f1/a.dwg"
     * is fetched to ".../f1/tmp_a.dwg", and FileDownloadCallback receives both the temporary and
     * the target path.
     */
    public void downloadFile(String projectId, String fileId, final ProgressCallback callback) {
    	
    	ProjectTree tree = findProject(projectId);
    	CatalogueNode node = tree.findNode(fileId);
    	String remotePath = node.getData().remotePath;
    	
    	String localPath = resolveLocalPath(projectId, fileId);
    	int nPos = localPath.lastIndexOf(File.separator) + 1;
    	String subLocalPath = localPath.substring(0, nPos);

    	// 确保本地文件存储路径存在
        File subLocalFile = new File(subLocalPath);
        // The parent directory is created first since the download writes straight into it; the
        // result of mkdirs is not checked.
        boolean exists = subLocalFile.exists();
        if (!exists)
        	subLocalFile.mkdirs();

        String szLocalFileName = localPath.substring(nPos);
        String szTmpFile = "tmp_";
        szTmpFile += szLocalFileName;
        String szTmpPath = subLocalPath + szTmpFile;
        
        // 开始从服务器端进行文件下载
        final String szLocalFile = szTmpPath;
        final String szTargetFile = localPath;
        final String szFileId = fileId;
        final CatalogueNode refNode = node;
        fileOperator.downloadFileAsync(remotePath, szLocalFile, new FileDownloadCallback(this, szLocalFile, szTargetFile, callback, szFileId, refNode));
    }
    
    public void renameProject(String projectId, String projectName, SyncCallback syncCallback) {
        requester.renameProject(projectId, projectName, new ProjectUpdateCallback(this, projectId, projectName, syncCallback));
    }

    /**
     * Returns without calling the callback when the project or file is not loaded;
     * UpdateProjectCallback gets the node, the new name and the errorDetail buffer the API fills.
     */
    public void updateFile(String projectId, String fileId, String newName, SyncCallback syncCallback) {
    	
        ProjectTree tree = findProject(projectId);
        if (tree == null)
            return;
        CatalogueNode fileNode = tree.findNode(fileId);
        if (fileNode == null)
            return;

        StringBuffer errorDetail = new StringBuffer();
        requester.renameDrawing(projectId, fileId, newName, errorDetail, new UpdateProjectCallback(this, fileNode, newName, tree, errorDetail, syncCallback));
    }

    /**
     * The drawings under folderId are collected before the request, so the callback receives the
     * list as it was before the reload. The project root triggers a full tree reload through
     * syncProject, any other folder a reload of that folder's drawings only. An unknown project
     * returns without calling the callback.
     */
    public void syncChildren(String projectId, String folderId, SyncCallback syncCallback) {

    	ProjectTree tree = findProject(projectId);
        if (tree == null) {
            return;
        }
        
        LinkedList listChanges = new LinkedList();
        
        // 收集该目录下的图档节点信息
        tree.collectDrawings(folderId, listChanges);
        
        if (tree.isRootId(folderId)) {
            syncProject(tree, new ProjectRestoreCallback(this, tree, listChanges, syncCallback));
        } else {
            requester.loadChildDrawings(tree, folderId, new ProjectRestoreCloseCallback(this, tree, listChanges, syncCallback));
        }
    }
    
    /**
     * Settings are stored per logged-in user as a map from key to Boolean, and the whole map is
     * saved after every change; an empty user id or key is ignored. isSettingEnabled reads the
     * same map with a project id as the key.
     */
    public void setUserSetting(String key, boolean value) {
    	
    	String userId = GApplication.getInstance().userId;
        if (userId.length() < 1 || key.length() < 1) {
            return;
        }
        
        if (userSettings.containsKey(userId)) {
        	Map userShare = (Map) userSettings.get(userId);
        	userShare.put(key, value);
        } else {
        	Map userShare = new HashMap();
            userShare.put(key, value);
            userSettings.put(userId, userShare);
        }
        
        // 保存该数据到文件
        localStore.saveShareState(userSettings);
    }
    
    /**
     * Synchronously refreshes the project's users into the tree and, only on success, persists the
     * upload tasks locally. An unknown project gives success false with no message.
     */
    public CloudResult commitProject(String projectId) {
        
    	CloudResult result = new CloudResult();
        
        ProjectTree tree = findProject(projectId);
        if (tree == null) {
            result.success = false;
            return result;
        }
        
        StringBuffer message = new StringBuffer();
        StringBuffer detail = new StringBuffer();
        
        boolean success = requester.fetchProjectUsers(tree, message, detail);
        if (success) {
        	// 保存该数据到本地存储
            localStore.saveUploadTasks(tree);
        }
        
        result.success = success;
        result.message = message.toString();
        result.detail = detail.toString();
        
        return result;
    }
    
    /*
     * 上传更新评论数据到服务器端
     */
    public CloudResult uploadCommentFile(String projectId, String fileId, String localPath) {
        
    	// Reads the whole comment file into a byte array, then re-reads it through
    	// PositionTrackingInputStream to validate its header and walk its layers, patching marker
    	// bytes in the array at the parsed positions. The patched copy is written to a temporary
    	// file and uploaded as a new comment version.
    	CloudResult result = new CloudResult();
        String errorMessage = GApplication.getInstance().getString(R.string.commentFile_error);
        
    	FileInputStream inputStream = null;
    	DataInputStream dataStream = null;

    	BufferedOutputStream bufferedOut = null;
    	DataOutputStream dataOut = null;
		try {
			inputStream = new FileInputStream(localPath);
		} catch (FileNotFoundException e) {
			result.success = false;
            result.detail = errorMessage;
            return result;
		}
		
		try {
			
			// available() is taken as the file size; an empty file skips parsing and ends with
			// success false and no detail.
			int nSize  = inputStream.available();
			PositionTrackingInputStream trackingIn = new PositionTrackingInputStream(this, inputStream, nSize+4);
			
    		if (nSize > 0) {
    			
    			// 读取原始文件数据
    			byte[] readData = new byte[nSize];
    			trackingIn.read(readData);
    			
    			// The same bytes are parsed a second time from the start, so positions reported by
    			// getPosition index directly into readData.
    			trackingIn.setPosition(0);
    			
    			// 读取原始评论信息文件
    			dataStream = new DataInputStream(trackingIn);
    			String signatureName = DataStreamUtils.readString(dataStream, 1);
    			// Anything other than the "CADReader" signature, or a flag above 1, is rejected
    			// with the comment-file error text.
    			if (!signatureName.equals("CADReader")) {
    				// 非法评论文件数据
    				result.success = false;
    				result.detail = errorMessage;
    				return result;
    			}

                // 获取Flag数据
                int flag = DataStreamUtils.readInt(dataStream);
                if (flag > 1) {
                	// 非法评论数据，当前flag不匹配
                	result.success = false;
    				result.detail = errorMessage;
    				return result;
                }
    			
                // 获取评论文件数据总大小
                int comDataSize = DataStreamUtils.readInt(dataStream);
                // In the copy, the byte at the position just after the total-size field is set to
                // 0; the file on disk is not changed here.
                readData[trackingIn.getPosition()] = (byte) 0;
                
                // 跳过两个字节
                dataStream.readByte();
                dataStream.readByte();
                
                // 获取评论图层个数
                Byte layers = dataStream.readByte();
                
                // 遍历所有评论图层
                int nLayerIndex = 0;
                // Each layer holds a head string and a comment count; each comment holds a state,
                // its length and a local id, and the byte right after the local id is set to 1 in
                // the copy. Seeking to startPos plus comLength skips the rest of the comment, its
                // length counted from the end of the length field: if that field ends at 100 and
                // holds 40, the next comment is read from 140.
                for (nLayerIndex = 0; nLayerIndex < layers.byteValue(); nLayerIndex++) {
                	// 读取当前图层的头信息
                	@SuppressWarnings("unused")
                	String curLayerHead = DataStreamUtils.readString(dataStream, 2);
                	// 获取评论图形个数
                	int nComNum = DataStreamUtils.readInt(dataStream);
                	for (int i = 0; i < nComNum; i++) {
                		// 读取评论的状态
                		@SuppressWarnings("unused")
                		short stateFlag = DataStreamUtils.readShort(dataStream);
                		// 获取评论信息文件大小
                		int comLength = DataStreamUtils.readInt(dataStream);
                		int startPos = trackingIn.getPosition();
                		
                		// 获取评论的本地ID
                		@SuppressWarnings("unused")
                		int localId = DataStreamUtils.readInt(dataStream);
                		readData[trackingIn.getPosition()] = (byte) 1;
                		
                		// 跳到下一条评论的位置
                		trackingIn.setPosition(startPos + comLength);
                	}
                }
                
                try {  
                	String temPath = null;
                    // The patched bytes go to localPath plus ".upload.tmp", leaving the original
                    // file as it was until the upload succeeds.
                    temPath = localPath + ".upload.tmp";
                    bufferedOut = new BufferedOutputStream(new FileOutputStream(temPath));
                    dataOut = new DataOutputStream(bufferedOut);
                	dataOut.write(readData);
                	dataOut.close();
                	
                	// 上传该文件到服务器端
                	DrawingComment comment = new DrawingComment();
                	// The comment's shared state follows the user's setting for this project,
                	// which defaults to true.
                	boolean shared = isSettingEnabled(projectId);
                	comment.setShared(shared);
                	
                	StringBuffer uploadContent = new StringBuffer();
                	CloudResult uploadResult = uploadFileVersion(projectId, fileId, temPath, comment, uploadContent);
                	// After a successful upload the temporary file is copied over localPath and a
                	// one-entry comment list, owned by the current user at version 1, is saved
                	// with the server response; the temporary file is deleted only when that copy
                	// succeeded. The result reports success either way.
                	if (uploadResult.success) {
                		// 成功上传评论文件到服务器，更新本地评论文件版本号
                		File chFile = new File(temPath);
                		boolean copied = FileUtils.copyFile(chFile, localPath);
                		if (copied) {
                			comment.createUserId = GApplication.getInstance().userId;
                        	comment.localVersion = 1;
                        	comment.version = 1;
                        	List commentList = new ArrayList();
                        	commentList.add(comment);
                        	saveListing(projectId, fileId, commentList, uploadContent.toString());
                        	chFile.delete();
                        }
                		
                		// 成功上传评论文件到服务器端
                		result.success = true;
                	} else {
                		// A failed upload removes the temporary file and passes the upload's
                		// message and detail through.
                		File chFile = new File(temPath);
                		chFile.delete();
                		result.success = false;
                		result.message = uploadResult.message;
                		result.detail = uploadResult.detail;
                	}

                	return result;
                } catch (Exception ex) {
                	// 写入或上传出错时按失败处理
                } finally {
					// Covers the case where write threw before dataOut was closed above.
					if(dataOut != null) {
                		try {
                			dataOut.close();
        				} catch (Exception e) {
        				}
                	}
				}
    		}
    		
    		// Reached for an empty file or when writing or uploading threw; success is false with
    		// no detail text.
    		inputStream.close();
    		result.success = false;
    		return result;

		} catch (IOException e1) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}

		result.success = false;
        result.detail = errorMessage;
		return result;
    }
    
    /**
     * Returns the node's name, or an empty string when the project or node is not loaded.
     */
    public String getFileHash(String projectId, String fileId) {
    	
    	ProjectTree tree = findProject(projectId);
    	if (tree != null) {
    		CatalogueNode node = tree.findNode(fileId);
    		if (node == null) {
    			return "";
    		}
        	return node.getData().name;
    	}
    	
    	return "";
    }
    
    /*
     * 获取当前登陆用户加入的所有工程
     */
    public void listProjects(SyncCallback syncCallback) {
    	
    	List projectIds = new ArrayList();
        // SyncListCallback receives the id list the request fills, together with the caller's
        // callback.
        requester.listProjects(projectIds, new SyncListCallback(this, projectIds, syncCallback));
    }
    
    /*
     * Quits the given project: the current user leaves it, and it drops out of the local list.
     */
    public void quitProject(String projectId, SyncCallback syncCallback) {
    	requester.quitProject(projectId, new RemoveProjectCallback(this, projectId, syncCallback));
    }
    
    /*
     * Deletes the given folder on the server, then its local node and files.
     */
    public void deleteFolder(String projectId, String fileId, SyncCallback syncCallback) {
    	
    	// Without a loaded project and node, no request is sent and the callback is never called;
    	// RemoveCommentCallback gets the node and tree along with the buffer the API fills.
    	final ProjectTree tree = findProject(projectId);
    	if (tree != null) {
    		final CatalogueNode curNode = tree.findNode(fileId);
    		if (curNode != null) {
    			final String projectIdT = projectId;
    			StringBuffer contentBuffer = new StringBuffer();
    			requester.deleteFolder(projectId, fileId, contentBuffer, new RemoveCommentCallback(this, projectIdT, curNode, tree, contentBuffer, syncCallback));
    		}
    	}
    }
    
    public void addMember(String projectId, String accountName, String userName, SyncCallback syncCallback) {
    	
        final ProjectTree tree = findProject(projectId);
        if (tree != null) {
        	final UploadTask upload = new UploadTask();
            // The UploadTask is filled by addUser and handed with the tree to DeleteFileCallback.
            requester.addUser(projectId, accountName, userName, upload, new DeleteFileCallback(this, tree, upload, syncCallback));
        }
    }
    
    public void deleteProject(String projectId, SyncCallback syncCallback) {
		requester.deleteProject(projectId, new ProjectDeleteCallback(this, projectId, syncCallback));
    }
    
    /*
     * Deletes the given file on the server, then its local node and files.
     */
    public void removeFile(String projectId, String fileId, SyncCallback syncCallback) {
    	
    	// Nothing is sent, and the callback is not called, for a project that is not loaded.
    	ProjectTree tree = findProject(projectId);
    	if (tree != null) {
    		String curProjectId = projectId;
    		String curFileId = fileId;
    		StringBuffer contentBuffer = new StringBuffer();
    		requester.deleteFile(projectId, fileId, contentBuffer, new ReplaceFileCallback(this, tree, curFileId, curProjectId, contentBuffer, syncCallback));
    	}
    	
    	return;
    }
    
    public void renameMember(String projectId, String memberId, String memberName, SyncCallback syncCallback) {
    	
    	ProjectTree tree = findProject(projectId);
    	if (tree != null) {
    		requester.changeUserName(projectId, memberId, memberName, new RenameFileCallback(this, tree, memberId, memberName, syncCallback));
    	}
    	
    	return;
    }
    
    public boolean needsSync(String projectId) {
    	// False for a project that is not loaded.
    	ProjectTree tree = findProject(projectId);
        if (tree != null)
            return tree.isSyncing();
        return false;
    }

    public String findMemberName(String projectId, String memberId) {
    	// Gives the name of the member with memberId in the given project's member list
        ProjectTree tree = findProject(projectId);
        if (tree != null) {
            // Member entries are UploadTask objects whose message field holds the name; an empty
            // string means no match or no project.
            int count = tree.getUploadCount();
            for (int i = 0; i < count; ++i) {
                UploadTask upload = tree.getUpload(i);
                if (upload.id.equals(memberId))
                    return upload.message;
            }
        }
        return "";
    }
    
    /**
     * Restores the given project from the recycle bin.
     */
    public void restoreProject(String projectId, SyncCallback syncCallback) {
    	requester.restoreProject(projectId, new ForwardResultCallbackC(this, syncCallback));
    }
    
    public void deleteMember(String projectId, String memberId, SyncCallback syncCallback) {
    	
    	ProjectTree tree = findProject(projectId);
    	if (tree != null) {
    		requester.deleteUser(projectId, memberId, new DeleteFolderCallback(this, tree, memberId, syncCallback));
    	}
    	return;
    }
    
    /**
     * 读取当前登录用户对指定工程的设置，未设置时返回true
     */
    public boolean isSettingEnabled(String projectId) {
    	
    	// Returns true for an empty user or project id, for a user with no settings and for a
    	// project with no stored value, so the setting is on unless stored as false.
    	String userId = GApplication.getInstance().userId;
        if (userId.length() < 1 || projectId.length() < 1)
            return true;
        
        if (userSettings.containsKey(userId)) {
        	Map userShare = (Map) userSettings.get(userId);
        	if (userShare != null && userShare.containsKey(projectId))
        		return ((Boolean)userShare.get(projectId)).booleanValue();
        }
        
        return true;
    }
    
    /**
     * Deletes the given projects (comma-joined ids) from the recycle bin for good.
     */
    public void deleteProjectsCompletely(String projectIds, SyncCallback syncCallback) {
    	requester.deleteProjectsCompletely(projectIds, new ForwardResultCallbackD(this, syncCallback));
    }
    
    public void restoreDrawing(String projectId, String fileId, SyncCallback syncCallback) {
    	if (findProject(projectId) != null) {
    		
    		StringBuffer curBuffer = new StringBuffer();
    		requester.restoreDrawing(projectId, fileId, curBuffer, new ForwardResultCallbackF(this, syncCallback));
    	}
    }
    
    /**
     * 判断该文件是否存在
     */
    public boolean hasFile(String projectId, String fileId) {
    	// Matches fileId against the ids in the project's upload task list, not against the node
    	// tree.
    	ProjectTree tree = findProject(projectId);
        if (tree != null) {
			int count = tree.getUploadCount();
			for (int i = 0; i < count; i++) {
				if (tree.getUpload(i).id.equals(fileId)) {
					return true;
				}
			}
        }
        
        return false;
    }
    
    /**
     * 构建指定文件所在目录的路径，以工程名开头
     */
    public String buildPath(String projectId, String fileId) {
    	// Each parent name is inserted at index 1, just after the project name, so the nearest
    	// parent ends up last. A file in folder "B" inside folder "A" of project "Site" gives
    	// "/Site/A/B/", and a file at the root gives "/Site/". Null when the project, the file or
    	// any ancestor is not loaded.
    	String compoundPath = null;
        ProjectTree tree = findProject(projectId);
        if (tree != null) {
			ArrayList names = new ArrayList();
			names.add(tree.getProject().name);
			CloudFileInfo fileInfo = getFileEntry(projectId, fileId);
			if (fileInfo == null)
				return null;
			String parentId = fileInfo.parentId;
			while (!tree.isRootId(parentId)) {
				CloudFileInfo parentNode = getFileEntry(projectId,
						parentId);
				if (parentNode == null)
					return null;
				names.add(1, parentNode.name);
				parentId = parentNode.parentId;
			}
			StringBuffer keyPath = new StringBuffer();
			for (Iterator parentNode = names.iterator(); parentNode
					.hasNext();) {
				String curName = (String) parentNode.next();
				keyPath.append('/').append(curName);
			}
			keyPath.append('/');
			compoundPath = keyPath.toString();
		}
		return compoundPath;
    }
    
    public void deleteDrawingsCompletely(String projectId, String drawingIds, SyncCallback syncCallback) {
    	requester.deleteDrawingsCompletely(projectId, drawingIds, new ProjectForwardCallback(this, syncCallback));
    }
    
    /**
     * 获取当前登录用户加入的所有工程信息
     */
    public List getAllProjects() {
		// Empty whenever session is null, regardless of what projects holds.
		List result = new ArrayList();
		if (session != null) {
			List curList = projects;
			for (Iterator curIterator = curList.iterator(); curIterator
					.hasNext();) {
				ProjectTree curTree = (ProjectTree) curIterator.next();
				result.add(curTree.getProject());
			}
		}
		return result;
	}
    
    /**
     * Root-level entries only, in tree order; empty for an unknown project.
     */
    public List getNodeList(String projectId) {
    	List children = new ArrayList();
        ProjectTree tree = findProject(projectId);
        if (tree != null) {
        	int count = tree.getRootChildCount();
            for (int i = 0; i < count; i++) {
            	children.add(tree.getRootChild(i).getData());
            }
        }
        return children;
    }
    
    public void reloadProjects(SyncCallback syncCallback) {
    	// When the session's name equals the current user id, only the server refresh runs.
    	// Otherwise the old session is cleared, the cached projects dropped, and a new session for
    	// the current user is loaded from local storage before the server refresh.
    	if (session != null) {
    		String curUserId = GApplication.getInstance().userId;
    		if (session.getName().equals(curUserId)) {
    			loadAllProjects(syncCallback);
    			return;
    		} else {
    			session.clear();
    		}
    	}
    	projects.clear();
    	session = new NamedStringList(GApplication.getInstance().userId, GApplication.getInstance().userName);
		loadProjects();
		loadAllProjects(syncCallback);
    }
    
    public void fetchMembers(String projectId, SyncCallback syncCallback) {
    	// RefreshProjectCallback gets the tree along with the caller's callback; nothing is sent
    	// for an unknown project.
    	ProjectTree tree = findProject(projectId);
    	if (tree != null) {
    		requester.loadProjectUsers(tree, new RefreshProjectCallback(this, tree, syncCallback));
    	}
    }
    
    public void listRecycleBinProjects(List projects, SyncCallback syncCallback) {
    	requester.listRecycleBinProjects(projects, new ForwardResultCallbackB(this, syncCallback));
    }
    
    public boolean isOffline() {
        return offline;
    }
    
    public String resolveLocalPath(String projectId, String fileId) {
        // Empty string, not null, when the project or node is not loaded.
        String filePath = "";
        ProjectTree tree = findProject(projectId);
        if (tree != null) {
            CatalogueNode node = tree.findNode(fileId);
            if (node != null)
            	filePath = localStore.nodeFilePath(projectId, node);
        }
        return filePath;
    }
    
    /**
     * 根据给定的名字，计算远程路径
     */
    public String resolveRemotePath(String targetName, String projectId, String fileId) {

        // First searches below fileId with findRemotePath; when nothing matches there, repeats the
        // same files-then-subfolders search from the project root, so a name found anywhere in the
        // project is resolved. The root pass covers fileId's own subtree again when it lies under
        // the root.
        String remotePath = null;
        remotePath = findRemotePath(targetName, projectId, fileId);
        if (remotePath != null)
            return remotePath;
        
        // 工程根目录下的所有节点信息
        List projectNodes = getNodeList(projectId);
        
        // 在所有子节点中查找文件名称一致的节点名称，并返回其远程存储路径
        List subFolders = new ArrayList();
        Iterator iterator = projectNodes.iterator();
        while (iterator.hasNext()) {
			CloudFileInfo item = (CloudFileInfo) iterator.next();
			if (item.folder) {
				subFolders.add(item);
				continue;
			}
			if (item.name.compareToIgnoreCase(targetName) == 0) {
				remotePath = item.id + "." + item.fileType;
				return remotePath;
			}
		}
        
        // 递归子目录查找，并判断其子节点是否匹配
		iterator = subFolders.iterator();
		// Each root subfolder is searched with findRemotePath in list order, and the first match
		// wins.
		while (iterator.hasNext()) {
			CloudFileInfo item = (CloudFileInfo) iterator.next();
			remotePath = findRemotePath(targetName, projectId, item.id);
			if (remotePath != null)
				return remotePath;
		}

        return null;
    }
}
