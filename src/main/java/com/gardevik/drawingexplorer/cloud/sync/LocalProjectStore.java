/*
 * Stores cloud project data on disk as JSON text files under a KKCloud folder in the application
 * data directory. The constructor creates that folder with a user area and a project area. Each
 * save method builds a JSONObject or JSONArray from in-memory objects and overwrites a single
 * file. The matching load method reads the whole file with readFileText, parses it with
 * JSONTokener, and either fills a container the caller passes in or returns a new ProjectTree.
 * Per-project files sit in project/<projectId>, and comment files and per-file data sit one folder
 * level deeper; project id lists and share state sit in user. Loads return early when a file is
 * missing or empty, and errors are printed or dropped rather than thrown, so the key names each
 * save writes must match exactly what its load reads.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.fileManager.FileUtils;

/**
 * The two root fields are set only by initDirectories, which the constructor calls. Every path
 * helper below appends to them, so once an instance exists they are never null.
 */
public class LocalProjectStore {
	// 本地文件系统的磁盘文件夹名为user
	private String userRootDir; 
	
	// 本地文件系统的磁盘文件夹名为project
	private String projectRootDir; 
	
	/**
	 * Name of the KKCloud subfolder that becomes userRootDir. Named project id lists and
	 * shareState.dat are written there.
	 */
	private final String userDirName = "user";
	
	private final String projectDirName = "project";
	
	/**
	 * Per-project header file at project/<projectId>/data.dat. saveProject writes it and
	 * loadProject reads it.
	 */
	private final String projectDataFileName = "data.dat";
	/**
	 * Per-project catalogue file holding the nested file_list array. saveCatalogue writes it and
	 * loadFileList reads it.
	 */
	private final String fileInfoFileName = "fileInfo.dat";
	/**
	 * This file lives in the folder subdirectory project/<projectId>/<folderId>, not in the
	 * project directory itself.
	 */
	private final String commentInfoFileName = "commentInfo.dat";
	/**
	 * Per-project file holding the members array. saveUploadTasks writes it and loadMembers reads
	 * it.
	 */
	private final String memberInfoFileName = "memberInfo.dat";	
	private final String shareStateFileName = "shareState.dat";
	
	/**
	 * 将文件节点转化为JSONObject对象，该方法会将该节点及其所有子节点递归地导出
	 * @param rootNode 导出的根节点
	 * @return 转化得到的JSONObject对象
	 */
	private JSONObject fileNodeToJson(CatalogueNode rootNode) {
		// The keys written here are the ones loadFileTree reads back. A folder gets a nested
		// children array through recursion, and a file gets size, type and location instead, so
		// the JSON nests as deep as the tree does.
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("isDir", rootNode.isFolder());
			jsObj.put("id", rootNode.getId());
			jsObj.put("parentId", rootNode.getData().parentId);
			jsObj.put("name", rootNode.getData().name);			
			jsObj.put("createTime", rootNode.getData().createTime);
			
			if (rootNode.isFolder()) {
				JSONArray jsArray = new JSONArray();
				for (int i = 0; i < rootNode.getChildCount(); ++i)
					jsArray.put(this.fileNodeToJson(rootNode.getChild(i)));
				jsObj.put("children", jsArray);
			}
			else {
				jsObj.put("fileSize", rootNode.getData().fileSize);
				jsObj.put("fileType", rootNode.getData().fileType);
				jsObj.put("location", rootNode.getData().remotePath);
			}
		}
		catch(JSONException e) {
		}

		// If a put throws, the exception is dropped and the object returned holds only the keys
		// set before the failure.
		return jsObj;
		
	}
	
	
	/**
	 * 初始化本地文件系统中的目录结构，若对应的目录不存在，则会创建该目录
	 */
	private void initDirectories() {
		String cloudDirPath, userDirPath, projectDirPath;
		File file;
		
		// mkdir creates only one level, so the data directory must already exist before KKCloud
		// can be made. The user and project folders below it in turn depend on KKCloud existing.
		cloudDirPath = DrawingPaths.getDataDirectory() + File.separator + "KKCloud";
		if (!new File(cloudDirPath).exists()) {
			file = new File(cloudDirPath);
			file.mkdir();
		}
		
		userDirPath = cloudDirPath + File.separator + this.userDirName;
		file = new File(userDirPath);
		if (!file.exists()) 
			file.mkdir();
		this.userRootDir = userDirPath;
		
		projectDirPath = cloudDirPath + File.separator + this.projectDirName;
		file = new File(projectDirPath);
		if (!file.exists())
			file.mkdir();
		this.projectRootDir = projectDirPath;
	}
	
	
	public LocalProjectStore() {
		this.initDirectories();
	}

	/**
	 * 读本地的工程文件结构
	 * @param tree 工程
	 * @param fileArray 文件列表信息的JSON数组
	 * @return 若读取成功，则为true，否则为false
	 */

	private boolean loadFileTree(ProjectTree tree, JSONArray fileArray) {
		// Entries are handled in array order. A folder node is passed to addNode before its
		// children array is read, so each child reaches addNode after its parent. A missing key or
		// a wrong type anywhere ends the whole load with false, and nodes added before that point
		// stay in the tree.
		try {
			
			JSONObject fileObj;
			CloudFileInfo fileNode;
						
			for(int i = 0; i < fileArray.length(); ++i) {
				
				fileObj = fileArray.getJSONObject(i);
				fileNode = new CloudFileInfo();
				
				fileNode.folder = fileObj.getBoolean("isDir");
				fileNode.id = fileObj.getString("id");
				fileNode.parentId = fileObj.getString("parentId");
				fileNode.name = fileObj.getString("name");
				fileNode.createTime = fileObj.getString("createTime");
				
				if (fileNode.folder)
				{
					tree.addNode(new CatalogueNode(fileNode));
					// 当前添加的节点为目录，递归载入其子目录
					if(this.loadFileTree(tree, fileObj.getJSONArray("children")) == false)
						return false;
				}
				else
				{
					fileNode.fileType = fileObj.getString("fileType");
					fileNode.fileSize = fileObj.getInt("fileSize");
					fileNode.remotePath = fileObj.getString("location");
					tree.addNode(new CatalogueNode(fileNode));
				}
			}
		}
		catch(JSONException e) {
			return false;
		}

		return true;
	}
	
	
	/**
	 * 从指定的文件中读取文本内容
	 * @param path 文件路径
	 * @return 文件中的文本内容，若发生读取错误，则返回已读取的部分
	 */
	private String readFileText(String path)
	{
		// The file is read in 1024-char chunks, each appended to the string. FileReader decodes
		// with the platform default charset.
		String text = "";
		BufferedReader br = null;
		char[] buffer = new char[1024];
		
		try {
			br = new BufferedReader(new FileReader(path));
			int count;
			while ((count = br.read(buffer)) != -1)
				text += new String(buffer, 0, count);
		} 
		catch (IOException e) {
			// On an IOException the stack trace is printed and the text read so far is returned.
			// That text is empty if opening the file failed.
			e.printStackTrace();
		}
		finally {
			if (br != null) {
				try {
					// Closing in finally releases the reader on both the normal and the error
					// path. A failure to close is ignored.
					br.close();
				}
				catch (IOException e) {
				}
			}
		}
		return text;
	}
	
	
	/**
	 * 根据projectID读本地的工程文件结构
	 * @param projectID 工程ID
	 * @return 工程的详细数据信息对象
	 */
	public ProjectTree loadProject(String projectID) {
		
		// 生成工程信息文件完整路径
		StringBuffer path = new StringBuffer(this.projectRootDir); 
		// Example: projectID "p1" gives <projectRootDir>/p1/data.dat.
		path.append(File.separator).append(projectID).append(File.separator).append(this.projectDataFileName);
		
		File file = null;
		file = new File(path.toString());
		if (file.exists() == false) 
			return null;
		
		String text = this.readFileText(path.toString());
		// An empty file is treated like a missing one: the method returns null without throwing.
		if (text.length() <= 0)
			return null;
		
		try {
			// If the text parses to something other than an object, the cast throws
			// ClassCastException. The RuntimeException branch below catches it and the method
			// returns null.
			JSONObject jsObj = (JSONObject) new JSONTokener(text).nextValue();
			Project project = new Project();
			project.id = jsObj.getString("id");
			project.name  = jsObj.getString("projectName");
			project.createTime  = jsObj.getString("createTime");
			project.rootCatalogueId  = jsObj.getString("rootDirId");			
			// drawingCount and memberCount must be present and numeric. A missing or non-numeric
			// value ends in a catch branch and the method returns null.
			project.drawingNumber  = jsObj.getInt("drawingCount");
			project.userNumber  = jsObj.getInt("memberCount");
			// updateRecord is optional on read because org.json drops a key that is put with a
			// null value, as saveProject can do.
			if(jsObj.has("updateRecord") == true)
				project.record = jsObj.getString("updateRecord");
			if (jsObj.has("projectType") == true) {
				project.projectType = jsObj.getInt("projectType");
				// The three authority fields are read only when projectType is present and
				// hasAuthorityEndDate() is true. saveProject writes them under the same test.
				if (project.hasAuthorityEndDate()){
					project.authorityEndDate  = jsObj.getString("authorityEndDate");
					project.drawingCapacity = jsObj.getInt("drawingCapacity");
					project.userCapacity = jsObj.getInt("userCapacity");
				}
			}
			
			// Only the header is loaded here. The catalogue and members are added to the returned
			// tree later by loadFileList and loadMembers.
			return new ProjectTree(project);
		}
		catch (JSONException e)	{ 
			e.printStackTrace();
		}
		catch (RuntimeException e) { 
			e.printStackTrace(); 
		}
		catch (Exception e) { 
			e.printStackTrace();
		}
		
		return null;
	}

	
	/**
	 * 获得指定文件列表节点对应的文件的磁盘存储路径
	 * @param info 文件列表节点
	 * @return 文件的磁盘存储路径
	 */

	public String nodeFilePath(String projectId, CatalogueNode info) {
		StringBuffer path = new StringBuffer(this.projectRootDir);
		// Example: projectId "p1", node id "n7" and fileType "pdf" give
		// <projectRootDir>/p1/n7.pdf. The file sits directly in the project directory, not in a
		// folder subdirectory.
		path.append(File.separator).append(projectId).append(File.separator).append(info.getId()).append(".").append(info.getData().fileType);
		return path.toString();
	}
	/**
	 * Builds the same path as nodeFilePath, taking id and fileType from a CloudFileInfo instead of
	 * a CatalogueNode.
	 */
	public String fileInfoPath(String projectId, CloudFileInfo info) {
		StringBuffer path = new StringBuffer(this.projectRootDir);
		path.append(File.separator).append(projectId).append(File.separator).append(info.id).append(".").append(info.fileType);
		return path.toString();
	}
	/**
	 * Resolves to <projectRootDir>/<projectId>/<folderId>/<fileId>/private.gcrx. No directory is
	 * created here.
	 */
	public String privateGcrxPath(String projectId, String folderId, String fileId)
	{
		StringBuffer dirPath = new StringBuffer( this.projectSubPath(projectId, folderId) );
		dirPath.append( File.separator ).append(fileId).append(File.separator).append("private.gcrx");
		return dirPath.toString();
	}
	
	public void loadProjectList(NamedStringList list) {
		// The file name comes from the list's own name, so lists with different names are kept in
		// separate .dat files under userRootDir. saveProjectIds follows the same rule.
		String path = this.userRootDir + File.separator + list.getName() + ".dat";

		File file = null;
		file = new File(path);
		if(file.exists() == false)
			return;

		String text = this.readFileText(path);
		if (text.length() < 1)
			return;

		try {
			JSONObject projectListObj = (JSONObject) new JSONTokener(text).nextValue();
			JSONArray projectListArray = projectListObj.getJSONArray("project_list");

			JSONObject projectObj;
			// Ids are appended to whatever the list already holds. If parsing fails part way, the
			// ids added before the failure remain.
			for (int i = 0; i < projectListArray.length(); ++i) {
				projectObj = projectListArray.getJSONObject(i);
				list.add(projectObj.getString("id"));
			}
		}
		catch (JSONException e) { 
			e.printStackTrace();
		}
		catch (RuntimeException e) { 
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The project directory is created with a single mkdir, which relies on projectRootDir already
	 * existing from the constructor.
	 */
	public void saveProject(ProjectTree tree) {
		File file;
		String path;
	
		String dirPath = this.projectRootDir + File.separator + tree.getProjectId();
		file = new File(dirPath);
		if (file.exists() == false)
			file.mkdir();
	
		path = dirPath + File.separator + this.projectDataFileName;
		
		BufferedWriter bw = null;
		JSONObject projectObj;
		file = new File(path);
		try {
			if (file.exists() == false) // 若文件不存在，则调用该方法会自动创建
				file.createNewFile();
	
			// FileWriter truncates an existing file, so each save replaces the whole header rather
			// than appending to it.
			bw = new BufferedWriter(new FileWriter(file));
	
			projectObj = new JSONObject();
			projectObj.put("id", tree.getProjectId());
			projectObj.put("projectName", tree.getProject().name);
			projectObj.put("createTime", tree.getProject().createTime);
			projectObj.put("rootDirId", tree.getProject().rootCatalogueId);			
			projectObj.put("drawingCount", tree.getProject().drawingNumber);
			projectObj.put("memberCount", tree.getProject().userNumber);
			projectObj.put("updateRecord", tree.getProject().record);		
			// projectType is always written, so loadProject finds it. loadProject then tests
			// hasAuthorityEndDate before reading the three authority fields, which are written
			// below under the same test.
			projectObj.put("projectType", tree.getProject().projectType);
			if(tree.getProject().hasAuthorityEndDate()){
				projectObj.put("authorityEndDate", tree.getProject().authorityEndDate);
				projectObj.put("drawingCapacity", tree.getProject().drawingCapacity);
				projectObj.put("userCapacity", tree.getProject().userCapacity);
			}
			bw.write(projectObj.toString());
		}
		catch (Exception e) { 
		}
		finally {
			if (bw != null) {
				try { 
					bw.close(); 
				} 
				catch (Exception e) { 
				}
			}
		}

	}
	
	/**
	 * Each element of comments is cast to DrawingComment. If the cast fails, the exception ends
	 * the write.
	 */
	public void saveComments(String projectId, String folderId, List comments, String record){
		int count =  comments.size();
		 
		// mkdir creates only the folder level, so project/<projectId> must already exist, for
		// example from saveProject or saveCatalogue.
		String dirPath = this.projectSubPath(projectId, folderId);
		
		File file = new File(dirPath);
		if (file.exists() == false)
			file.mkdir();

		String path = dirPath + File.separator + this.commentInfoFileName;
		
		BufferedWriter bw = null; 
		file = new File(path);
		try {
			if (file.exists() == false) // 若文件不存在，则调用该方法会自动创建
				file.createNewFile();

			bw = new BufferedWriter( new FileWriter(file) );
			
			JSONObject jsonRecord = new JSONObject();
			// If record is null, org.json leaves the key out, and loadComments then appends an
			// empty string.
			jsonRecord.put("record", record);
			JSONArray jsonComments = new JSONArray();
			// Each comment keeps only its author id, its two version numbers and its shared flag.
			// loadComments reads back exactly these four keys.
			for (int i=0; i<count; i++) {				
				JSONObject jsonComment = new JSONObject();
				DrawingComment comment = (DrawingComment) comments.get(i);
				jsonComment.put("memberId", comment.createUserId);
				jsonComment.put("localVersion", comment.localVersion);
				jsonComment.put("serverVersion", comment.version);
				jsonComment.put("shared", comment.shared);
				jsonComments.put(jsonComment);
			}
			jsonRecord.put("comments", jsonComments );		
			bw.write(jsonRecord.toString()); 
		}
		catch (Exception e) { 
		}
		finally {
			if (bw != null) {
				try { 
					bw.close();
				} 
				catch (Exception e) { 
				}
			}
		}
	}

	
	
	public void loadComments(String projectId, String folderId, List comments, StringBuffer record)
	{
		// This is the same path that projectSubPath(projectId, folderId) gives, plus the comment
		// file name, which is where saveComments writes.
		StringBuffer commentPath = new StringBuffer( this.projectRootDir );
		commentPath.append( File.separator ).append( projectId ).append( File.separator ).append(folderId).append(File.separator)
			.append( this.commentInfoFileName );
		File file = new File(commentPath.toString());
		if (file.exists() == false)
			return;
		
		String text = this.readFileText(commentPath.toString());
		if (text.length() < 1)
			return;

		try {
			JSONObject commentsObj = (JSONObject) new JSONTokener(text).nextValue();
			// The stored value is appended to whatever the caller's buffer already holds; it does
			// not replace it.
			if ( commentsObj.has("record") )
				record.append(commentsObj.getString("record") );
			else 
				record.append("");
			JSONArray commentsArray = commentsObj.getJSONArray("comments");			
			int count = commentsArray.length();
			for (int i=0; i< count; i++) {
				JSONObject jsonComment = commentsArray.getJSONObject(i);
				DrawingComment comment = new DrawingComment();
				comment.createUserId = jsonComment.getString("memberId");
				comment.localVersion = jsonComment.getInt("localVersion");
				comment.version = jsonComment.getInt("serverVersion");
				// shared is read with getInt, so it is stored and restored as a number.
				comment.shared = jsonComment.getInt("shared");
				comments.add(comment);
			}			
		}
		catch (JSONException e) { 
			e.printStackTrace(); 
		}
		catch (RuntimeException e) { 
			e.printStackTrace(); 
		}
		catch (Exception e) {
			e.printStackTrace(); 
		}
	}
	
	public void loadShareState(Map<String, HashMap<String, Boolean>> userMap) {
		// The map is cleared here and again on any error, so it ends either fully loaded from the
		// file or empty, never half filled.
		userMap.clear();
		
		// open shareState.dat
		String path = userRootDir + File.separator + "shareState.dat";
		
		File file = null;
		file = new File(path);
		if(file.exists() == false) return;

		String text = this.readFileText(path);
		if (text.length() < 1) return;
		
		try {
			Object o = new JSONTokener(text).nextValue();
			// If the top-level value is not an object, it is skipped without error and the map
			// stays empty.
			if (o instanceof JSONObject) {
				JSONArray users = ((JSONObject)o).getJSONArray("users");
				int usersNum = users.length();
			
				for (int i = 0; i < usersNum; ++i) {
					JSONObject userValue = users.getJSONObject(i);

					String userId = userValue.getString("userId");
					JSONArray projects = userValue.getJSONArray("projects");
					int projectsNum = projects.length();
					
					// Users with no projects are left out, matching saveShareState, which writes
					// no entry for an empty project map.
					if (projectsNum == 0) continue;
					
					HashMap<String, Boolean> projectsMap = new HashMap<>();
					
					for (int j = 0; j < projectsNum; ++j) {
						JSONObject projectValue = projects.getJSONObject(j);
						String projectId = projectValue.getString("projectId");
						Boolean shared = projectValue.getBoolean("shared");
						
						projectsMap.put(projectId, shared);
					}
					
					// If a userId appears twice, only the later entry is kept, since put replaces
					// the earlier map.
					userMap.put(userId, projectsMap);
				}
			}
		}
		catch (JSONException e) { 
			userMap.clear();
			e.printStackTrace();
		}
		catch (RuntimeException e) { 
			userMap.clear();
			e.printStackTrace(); 
		}
		catch (Exception e) {
			userMap.clear();
			e.printStackTrace();
		}
	}
	/**
	 * Returns <projectRootDir>/<projectId>/<folderId>/<fileId>/media/ with a trailing separator,
	 * so a caller can append a file name directly.
	 */
	public String mediaDirPath(String projectId, String folderId, String fileId)
	{
		StringBuffer dirPath = new StringBuffer( this.projectSubPath(projectId, folderId) );
		dirPath.append( File.separator ).append(fileId).append(File.separator).append("media").append( File.separator );
		return dirPath.toString();
	}
	
	public void saveProjectIds(NamedStringList listInfo) {
		// The list name picks the file, the same rule loadProjectList uses to find it.
		String path = this.userRootDir + File.separator + listInfo.getName() + ".dat";

		File file = null;
		BufferedWriter bw = null; 
		file = new File(path);
		try {
			if (file.exists() == false) // 若文件不存在，则调用该方法会自动创建
				file.createNewFile();

			bw = new BufferedWriter(new FileWriter(file));

			JSONObject projectListObj = new JSONObject();
			JSONArray projectArray = new JSONArray();
			JSONObject projectObj;

			// Each id is wrapped as an object with a single id key inside project_list, the shape
			// loadProjectList reads.
			int count = listInfo.size();
			for (int i = 0; i < count; i++)	{
				projectObj = new JSONObject();
				projectObj.put("id", listInfo.get(i));
				projectArray.put(projectObj);
			}

			projectListObj.put("project_list", projectArray);

			bw.write(projectListObj.toString()); 
		}
		catch (Exception e) { 
		}
		finally {
			if (bw != null) {
				try { 
					bw.close(); 
				} 
				catch (Exception e) { 
				}
			}
		}
	}

	/**
	 * Joins projectRootDir, projectId and a second id. Callers pass a folder id, and
	 * deleteFileNode removes the directory this method would give for a node id.
	 */
	private String projectSubPath(String projectId, String fileId)
	{
		StringBuffer dirPath = new StringBuffer( this.projectRootDir );
		dirPath.append( File.separator ).append(projectId);
		dirPath.append( File.separator ).append(fileId);
		return dirPath.toString();
	}
	
	
	public void loadFileList(ProjectTree tree) {
		StringBuffer filePath = new StringBuffer( this.projectRootDir );
		filePath.append( File.separator ).append( tree.getProjectId() ).append( File.separator ).append(this.fileInfoFileName);

		File file = new File(filePath.toString());
		if (file.exists() == false)
			return;
		
		String text = this.readFileText(filePath.toString());
		if (text.length() < 1)
			return;

		try {
			JSONObject fileListObj = (JSONObject) new JSONTokener(text).nextValue();
			// The boolean from loadFileTree is ignored. A bad entry stops the load, and nodes
			// already added stay in the tree.
			this.loadFileTree(tree, fileListObj.getJSONArray("file_list"));
		}
		catch (JSONException e) { 
			e.printStackTrace();
		}
		catch (RuntimeException e) { 
			e.printStackTrace(); 
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	
	public void deleteProjectFolder(String projectId)
	{
		// Removes the whole project directory: data.dat, the catalogue, the member file and every
		// folder subdirectory. A missing path does nothing.
		String path = this.projectRootDir + File.separator + projectId;
		
		File file = null;
		file = new File(path);
		if (file.exists() && file.isDirectory())
			FileUtils.deleteRecursively(file);
	}

	public void deleteFileNode(String projectId, CatalogueNode node)
	{
		// First deletes the node's own file in the project directory. Then it deletes the
		// directory that projectSubPath would give with the node id as folder id, which holds that
		// folder's comment file and any per-file private.gcrx and media data.
		String path = this.nodeFilePath(projectId, node);
		
		File file = null;
		file = new File(path);
		if (file.exists())
			file.delete();
		
		StringBuffer buffer = new StringBuffer( this.projectRootDir );
		buffer.append( File.separator ).append(projectId).append(File.separator).append(node.getId());
		
		file = new File(buffer.toString());
		if (file.exists())
			FileUtils.deleteRecursively(file);
	}

	/**
	 * Writes users as an array of objects, each holding a userId and a projects array of projectId
	 * and shared pairs. HashMap iteration decides the order in the file, and loadShareState does
	 * not depend on that order.
	 */
	public void saveShareState(Map<String, HashMap<String, Boolean>> userMap) {
		
		// open shareState.dat
		String path = userRootDir + File.separator + "shareState.dat";

		File file = null;
		BufferedWriter bw = null; 
		file = new File(path);
		try {
			if (file.exists() == false) // 若文件不存在，则调用该方法会自动创建
				file.createNewFile();

			bw = new BufferedWriter(new FileWriter(file));
			
			JSONObject userListObj = new JSONObject();
			JSONArray usersArray = new JSONArray();

			for (Map.Entry<String, HashMap<String, Boolean>> userEntry : userMap.entrySet()) {
				String userID = userEntry.getKey();
				HashMap<String, Boolean> projectMap = userEntry.getValue();
				// Skipping empty maps keeps users out of the file that loadShareState would drop
				// anyway.
				if (projectMap.isEmpty()) continue;
				
				JSONObject userObj = new JSONObject();
				userObj.put("userId", userID);
				
				JSONArray projectsArray = new JSONArray();
				
				for (Map.Entry<String, Boolean> projectEntry : projectMap.entrySet()) {
					JSONObject projectObj = new JSONObject();
					String projectID = projectEntry.getKey();
					boolean shared = projectEntry.getValue();
					
					projectObj.put("projectId", projectID);					
					projectObj.put("shared", shared);
					
					projectsArray.put(projectObj);
				}
				
				userObj.put("projects", projectsArray);
				usersArray.put(userObj);
			}
			
			userListObj.put("users", usersArray);			
			bw.write(userListObj.toString()); 
			
		}
		catch (Exception e) { 
		}
		finally {
			if (bw != null) {
				try { 
					bw.close();
				} 
				catch (Exception e) { 
				}
			}
		}
		
	}
	
	
	/**
	 * Only the root's children are written, each expanded recursively by fileNodeToJson. The root
	 * node itself is not stored, and loadFileList re-adds the children to a tree through addNode.
	 */
	public void saveCatalogue(ProjectTree fileList) {
		String path;

		String dirPath = this.projectRootDir + File.separator + fileList.getProjectId();
		File dir = new File(dirPath);
		if (dir.exists() == false)
			dir.mkdir();

		path = dirPath + File.separator + this.fileInfoFileName;

		File file = new File(path.toString());
		BufferedWriter bw = null; 
		
		try {
			if (file.exists() == false) // 若文件不存在，则调用该方法会自动创建
				file.createNewFile();

			bw = new BufferedWriter(new FileWriter(file));

			JSONObject fileListObj = new JSONObject();
			JSONArray fileListArray = new JSONArray();

			// An empty tree still produces a valid file with an empty file_list, which
			// loadFileList reads as no nodes.
			int count = fileList.getRootChildCount();
			for (int i = 0; i < count; i++)
				fileListArray.put(this.fileNodeToJson(fileList.getRootChild(i)));

			fileListObj.put("file_list", fileListArray);

			bw.write(fileListObj.toString()); 
		}
		catch (Exception e) { 
		}
		finally {
			if (bw != null) {
				try { 
					bw.close(); 
				} 
				catch (Exception e) { 
				}
			}
		}

	}
	/**
	 * Stores each UploadTask's id, name, message and state under the keys id, accountName,
	 * nameInProject and authority in memberInfo.dat. loadMembers maps the same keys back onto new
	 * UploadTask objects.
	 */
	public void saveUploadTasks(ProjectTree memberList) {
		String path;

		String dirPath = this.projectRootDir + File.separator + memberList.getProjectId();
		File dir = new File(dirPath);
		if (dir.exists() == false)
			dir.mkdir();

		path = dirPath + File.separator + this.memberInfoFileName;
		
		File file = new File(path.toString());
		BufferedWriter bw = null; 
		
		try {
			if (file.exists() == false) // 若文件不存在，则调用该方法会自动创建
				file.createNewFile();

			bw = new BufferedWriter(new FileWriter(file));

			JSONObject memberObj = new JSONObject();
			JSONArray memberArray = new JSONArray();

			// Tasks are written in index order from 0 to getUploadCount minus one, and loadMembers
			// adds them back in that order.
			int count = memberList.getUploadCount();
			for (int i = 0; i < count; i++)
			{
				UploadTask task = memberList.getUpload(i);
				JSONObject jsMember = new JSONObject();
				jsMember.put("id", task.id );
				jsMember.put("accountName", task.name );
				jsMember.put("nameInProject", task.message );
				jsMember.put("authority", task.state );
				memberArray.put(jsMember);
			}
			memberObj.put("members", memberArray);
			bw.write(memberObj.toString()); 
			
		}
		catch (Exception e) { 
		}
		finally {
			if (bw != null) {
				try { 
					bw.close(); 
				} 
				catch (Exception e) { 
				}
			}
		}
	}

	/**
	 * Tasks are passed to addUpload one at a time, in file order, after any the tree already
	 * holds. If parsing fails part way, the tasks added before the failure remain.
	 */
	public void loadMembers(ProjectTree projectTree)
	{
		String dirPath = this.projectRootDir + File.separator + projectTree.getProjectId();
		String  path = dirPath + File.separator + this.memberInfoFileName;
		
		File file = new File(path);
		if (file.exists() == false)
			return;
		
		String text = this.readFileText(path);
		if (text.length() < 1)
			return;

		try {
			JSONObject memberObj  = (JSONObject) new JSONTokener(text).nextValue();
			JSONArray memberArray = memberObj.getJSONArray("members");
			int count = memberArray.length();
			
			for (int i = 0; i < count; ++i) {
				JSONObject jsonMember = memberArray.getJSONObject(i);
				UploadTask task = new UploadTask();
				task.id = jsonMember.getString("id");
				task.name = jsonMember.getString("accountName");
				task.message  = jsonMember.getString("nameInProject");
				// authority must be numeric, since state was saved as a number and is read back
				// with getInt.
				task.state = jsonMember.getInt("authority");
				projectTree.addUpload(task);
			}
			
		}
		catch (JSONException e) { 
			e.printStackTrace();
		}
		catch (RuntimeException e) { 
			e.printStackTrace(); 
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
