/*
 * Keeps a disk cache of cloud account data in a folder below the root directory from
 * GDrawingPathConfig. It holds a per-user file of project IDs and a folder per project with its
 * metadata, its file tree, the drawing files and a folder of comment records per drawing. The
 * constructor creates the user and project directories and stores their paths in the two fields
 * that every other method builds paths from. Each save serializes the model to one JSON object and
 * overwrites its file. Each load reads the whole file with readFileData, parses it with
 * JSONTokener and feeds the values into the given model or a new one.
 */
package com.gardevik.drawingexplorer.cloud.core;

import com.gardevik.drawingexplorer.GDrawingPathConfig;
import com.gardevik.drawingexplorer.fileManager.FileCommonUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LocalCacheFileAssist
{
	/**
	 * Directory creation has to happen here because createLocalCacheDirs is what assigns
	 * userDirname and projectDirname. It uses single-level mkdir, so the root directory from
	 * GDrawingPathConfig must already exist for the subfolders to be created.
	 */
	public LocalCacheFileAssist()
	{
		// 创建本地缓存目录
		this.createLocalCacheDirs();
	}
	
	/**
	 * 从本地加载用户数据<br/>
	 * 该数据主要包括用户的工程列表信息
	 * @param user 用户情况
	 */
	public void loadUserDataFromLocal(CloudUser user)
	{
		// The cache file is <user dir>/<user id>.dat; for example, user id 42 gives
		// .../user/42.dat, the same path saveUserData writes.
		StringBuffer path = new StringBuffer(userDirname).append(File.separator).
                append(user.id()).append(".dat");
		String strPath = path.toString();
		File userFile = new File(strPath);
		if (userFile.exists())
		{
			String strData = this.readFileData(strPath);
			// readFileData returns an empty string when the file cannot be read, so this guard
			// skips parsing both for an unreadable file and for a zero-length one.
			if (strData.length() >= 1)
			{
				JSONObject jsonObj;
				try
				{
					JSONTokener jsonParser = new JSONTokener(strData);
					// The cast expects the top-level JSON value to be an object, which is the
					// shape saveUserData writes.
					jsonObj = (JSONObject) jsonParser.nextValue();
					
					JSONArray projectListArr = jsonObj.getJSONArray("project_list");
					// Only each entry's id is used, and it is passed to addProject in file order.
					// The user is not cleared first, and if a later entry has no id, the IDs
					// already added stay added.
					for (int i=0; i<projectListArr.length(); ++i)
					{
						JSONObject projectObj = projectListArr.getJSONObject(i);
						String projectId = projectObj.getString("id");
						user.addProject(projectId);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	/**
	 * Writes {"project_list":[{"id":...},...]} in the user's project index order to the path
	 * loadUserDataFromLocal reads. Exceptions are caught and ignored, so the call returns normally
	 * even when nothing was written.
	 */
	public void saveUserData(CloudUser user)
	{
		StringBuffer path = new StringBuffer(userDirname).append(File.separator).
	                append(user.id()).append(".dat");
		String userFilePath = path.toString();
		File userFile = new File(userFilePath);
		try
		{
			// createNewFile runs only for a new path; FileWriter then truncates any existing
			// content, so each save fully replaces the previous list.
			if (!userFile.exists())
    			userFile.createNewFile();
			
			// Declared outside the inner try so the finally block can close it whether or not
			// serialization succeeded.
			BufferedWriter writer = null;
            try {
            	writer = new BufferedWriter(new FileWriter(userFile));
            	
            	JSONObject wholeObj = new JSONObject();
                JSONArray projectArr = new JSONArray();
                int projectCount = user.projectCount();
                for (int i=0; i<projectCount; ++i)
                {
                	JSONObject projectObj = new JSONObject();
                	String projectId = user.getProjectIDAt(i);
                	projectObj.put("id", projectId);
                	projectArr.put(projectObj);
                }
                wholeObj.put("project_list", projectArr);
                
                writer.write(wholeObj.toString());
			} catch (Exception e) {
			} finally {
                try {
                    if (writer != null)
                        writer.close();
                } catch (Exception e) {
                }
            }
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Reads <project dir>/<projectId>/data.dat and builds a CloudProject from six keys. It returns
	 * null when the file is missing or empty, or when any key is absent or cannot be converted to
	 * the requested type.
	 */
	public CloudProject loadProjectDataFromLocal(String projectId)
	{
		StringBuffer path = new StringBuffer(projectDirname).append(File.separator).
                append(projectId).append(File.separator).append(CLOUD_PROJECT_DATA_FILE);
		String strPath = path.toString();
		File projectDataFile = new File(strPath);
		if (projectDataFile.exists())
		{
			String strData = this.readFileData(strPath);
			if (strData.length() > 0)
			{
				JSONObject jsonProjectObj;
				try
				{
					JSONTokener jsonParser = new JSONTokener(strData);
					jsonProjectObj = (JSONObject) jsonParser.nextValue();
					
					CloudProjectData projectData = new CloudProjectData();
					projectData.Id = jsonProjectObj.getString("id");
					projectData.Name = jsonProjectObj.getString("projectName");
					projectData.CreateTime = jsonProjectObj.getString("createTime");
					projectData.RootDirId = jsonProjectObj.getString("rootDirId");
					// Both counts are read with getInt, matching the values saveProjectData
					// stores.
					projectData.DrawingCount = jsonProjectObj.getInt("drawingCount");
					projectData.MemberCount = jsonProjectObj.getInt("memberCount");
					
					return new CloudProject(projectData);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Writes the same six keys that loadProjectDataFromLocal expects. The per-project folder is
	 * created first because the data file lives inside it. The id comes from project.id() and the
	 * other values from project.data().
	 */
	public void saveProjectData(CloudProject project)
	{
		String projectIdDirPath = new StringBuilder(projectDirname).
                append(File.separator).
                append(project.id()).toString();
        File projectIdDir = new File(projectIdDirPath);
        if (!projectIdDir.exists())
            projectIdDir.mkdir();
        
        String projectPath = new StringBuilder(projectIdDirPath).
                append(File.separator).
                append(CLOUD_PROJECT_DATA_FILE).toString();
        File projecDatatFile = new File(projectPath);
        try
        {
        	if (!projecDatatFile.exists())
        		projecDatatFile.createNewFile();
        	
        	BufferedWriter writer = null;
            try {
            	writer = new BufferedWriter(new FileWriter(projecDatatFile));
                
            	JSONObject wholeObj = new JSONObject();
                wholeObj.put("id", project.id());
                wholeObj.put("projectName", project.data().Name);
                wholeObj.put("createTime", project.data().CreateTime);
                wholeObj.put("rootDirId", project.data().RootDirId);
                wholeObj.put("drawingCount", project.data().DrawingCount);
                wholeObj.put("memberCount", project.data().MemberCount);
                
                writer.write(wholeObj.toString());
            } catch (Exception e) {
            } finally {
                try {
                    if (writer != null)
                        writer.close();
                } catch (Exception e) {
                }
            }
        }
        catch (Exception e)
        {
        }
	}
	
	/**
	 * Reads fileInfo.dat and rebuilds the tree through parseFileArrayJsonObj, whose boolean result
	 * is not checked here. Files added before a malformed entry therefore remain in the project.
	 */
	public void loadProjectFileDataFromLocal(CloudProject project)
	{
		StringBuffer path = new StringBuffer(projectDirname).append(File.separator).
                append(project.id()).append(File.separator).append(CLOUD_PROJECT_FILEINFO_FILE);
		String strPath = path.toString();
		File fileInfoFile = new File(strPath);
		if (fileInfoFile.exists())
		{
			String strData = this.readFileData(strPath);
			if (strData.length() >= 1)
			{
				JSONObject jsonObj;
				try
				{
					JSONTokener jsonParser = new JSONTokener(strData);
					jsonObj = (JSONObject) jsonParser.nextValue();
					
					JSONArray fileListArr = jsonObj.getJSONArray("file_list");
					parseFileArrayJsonObj(project, fileListArr);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Each file returned by getFileByIndex is written with its subtree nested under "children",
	 * which is the shape parseFileArrayJsonObj walks on load.
	 */
	public void saveProjectFileData(CloudProject project)
	{
		String projectIdDirPath = new StringBuilder(projectDirname).
                append(File.separator).
                append(project.id()).toString();
        File projectIdDir = new File(projectIdDirPath);
        if (!projectIdDir.exists())
            projectIdDir.mkdir();
        
        String fileInfoPath = new StringBuilder(projectIdDirPath).
                append(File.separator).
                append(CLOUD_PROJECT_FILEINFO_FILE).toString();
        File fileInfoFile = new File(fileInfoPath);
        try
        {
        	if (!fileInfoFile.exists())
        		fileInfoFile.createNewFile();
        	
        	BufferedWriter writer = null;
            try {
            	writer = new BufferedWriter(new FileWriter(fileInfoFile));
                
            	JSONObject wholeObj = new JSONObject();
                JSONArray fileListArr = new JSONArray();
                int fileCount = project.fileCount();
                for (int i=0; i<fileCount; ++i)
                {
                	CloudFile file = project.getFileByIndex(i);
                	JSONObject fileObj = this.getCloudFileJsonObj(file);
                	fileListArr.put(fileObj);
                }
                wholeObj.put("file_list", fileListArr);
                
                writer.write(wholeObj.toString());
            } catch (Exception e) {
            } finally {
                try {
                    if (writer != null)
                        writer.close();
                } catch (Exception e) {
                }
            }
        }
        catch (Exception e)
        {
        }
	}
	
	/**
	 * Removing the project folder also removes its data.dat, fileInfo.dat, every cached drawing
	 * and every per-drawing comment folder, since all of them live below it.
	 */
	public void deleteLocalProjectData(String projectId)
    {
        String projectDir = new StringBuilder(projectDirname).
                append(File.separator).
                append(projectId).toString();
        File dir = new File(projectDir);
        if (dir.exists() && dir.isDirectory())
            FileCommonUtil.deleteDir(dir);
    }
	
	public String getDrawingLocalPath(String projectId, CloudFile file)
	{
		StringBuffer buffer = new StringBuffer(projectDirname).append(File.separator).
                append(projectId).append(File.separator).append(file.id()).append(".").
                append(file.data().FileType);
	    return buffer.toString();
	}
	
	/**
	 * A drawing's cache has two parts keyed by the same id: the typed drawing file and the comment
	 * folder that getCommentLocalDir names after the drawing id. Both are removed.
	 */
	public void deleteLocalDrawingData(String projectId, CloudFile file)
	{
		// Step 1: 删除图纸文件
		String localDrawingPath = this.getDrawingLocalPath(projectId, file);
		File drawingFile = new File(localDrawingPath);
		if (drawingFile.exists())
			drawingFile.delete();
		
		// Step 2: 删除图纸批注文件
		StringBuffer buffer = new StringBuffer(projectDirname).append(File.separator).
                append(projectId).append(File.separator).append(file.id());
		String localCommentDir = buffer.toString();
		File dir = new File(localCommentDir);
		if (dir.exists())
		{
			FileCommonUtil.deleteDir(dir);
		}
	}
	
	/**
	 * Parsed records are appended to datalist without clearing it first, so calling this twice
	 * with the same list duplicates the entries.
	 */
	public void loadCommentDataFromLocal(String projectId, String drawingId, List<CloudCommentData> datalist)
	{
		StringBuffer path = new StringBuffer(projectDirname).append(File.separator).
                append(projectId).append(File.separator).append(drawingId).
                append(File.separator).append(CLOUD_PROJECT_COMMENTINFO_FILE);
		String strPath = path.toString();
		File commentInfoFile = new File(strPath);
		if (commentInfoFile.exists())
		{
			String strData = this.readFileData(strPath);
			if (strData.length() >= 1)
			{
				JSONObject jsonObj;
				try
				{
					JSONTokener jsonParser = new JSONTokener(strData);
					jsonObj = (JSONObject) jsonParser.nextValue();
					
					JSONArray commentListArr = jsonObj.getJSONArray("comments");
					
					int commentCount = commentListArr.length();
					for (int i=0; i<commentCount; ++i)
					{
						JSONObject commentObj = commentListArr.getJSONObject(i);
						
						CloudCommentData commentData = new CloudCommentData();
						commentData.MemberId = commentObj.getString("memberId");
						commentData.LocalVersion = commentObj.getInt("localVersion");
						commentData.ServerVersion = commentObj.getInt("serverVersion");
						commentData.SharedFlag = commentObj.getInt("shared");
						
						datalist.add(commentData);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * An empty list writes nothing, so an existing commentInfo.dat keeps its old entries instead
	 * of being emptied.
	 */
	public void saveCommentData(String projectId, String drawingId, List<CloudCommentData> datalist)
	{
		int commentCount = datalist.size();
		if (commentCount != 0)
		{
			String drawingIdDirPath = this.getCommentLocalDir(projectId, drawingId);
	        File drawingIdDir = new File(drawingIdDirPath);
	        // Single-level mkdir: the project folder must already exist for the drawing folder to
	        // be created.
	        if (!drawingIdDir.exists())
	            drawingIdDir.mkdir();
	        
	        String commentFilePath = new StringBuilder(drawingIdDirPath).
	                append(File.separator).
	                append(CLOUD_PROJECT_COMMENTINFO_FILE).toString();
	        File commentFile = new File(commentFilePath);
	        try
	        {
	        	if (!commentFile.exists())
	        		commentFile.createNewFile();
	        	
	        	BufferedWriter writer = null;
	            try {
	            	writer = new BufferedWriter(new FileWriter(commentFile));
	                
	            	JSONObject wholeObj = new JSONObject();
	            	JSONArray commentArr = new JSONArray();
	            	
	            	for (int i=0; i<commentCount; ++i)
	            	{
	            		JSONObject commentObj = new JSONObject();
	            		
	            		CloudCommentData data = datalist.get(i);
	            		commentObj.put("memberId", data.MemberId);
	                    commentObj.put("localVersion", data.LocalVersion);
	                    commentObj.put("serverVersion", data.ServerVersion);
	                    commentObj.put("shared", data.SharedFlag);
	                    
	                    commentArr.put(commentObj);
	            	}
	                
	            	wholeObj.put("comments", commentArr);
	            	
	                writer.write(wholeObj.toString());
	            } catch (Exception e) {
	            } finally {
	                try {
	                    if (writer != null)
	                        writer.close();
	                } catch (Exception e) {
	                }
	            }
	        }
	        catch (Exception e)
	        {
	        }
		}
	}
	
	/**
	 * Only builds the string <comment dir>/<memberId>/private.gcrx; no folder or file is created
	 * here.
	 */
	public String getCommentFileLocalPath(String projectId, String drawingId, String memberId)
	{
		String drawingIdDirPath = this.getCommentLocalDir(projectId, drawingId);
		
		 String strCommentFilePath = new StringBuilder(drawingIdDirPath).
	                append(File.separator).append(memberId).
	                append(File.separator).append("private.gcrx").toString();
		return strCommentFilePath;
	}
	
	/**
	 * The result ends with a separator so callers can append media file names directly; for
	 * example, project P, drawing D and member M give .../P/D/M/media/.
	 */
	public String getCommentMediaFilesLocalPath(String projectId, String drawingId, String memberId)
	{
		String drawingIdDirPath = this.getCommentLocalDir(projectId, drawingId);
		
		 String strCommentMediaFilesPath = new StringBuilder(drawingIdDirPath).
	                append(File.separator).append(memberId).
	                append(File.separator).append("media").append(File.separator).toString();
		return strCommentMediaFilesPath;
	}
	
	//////////////////////////////////////////////////////////////////////////
	private void createLocalCacheDirs()
	{
		// KKCloud文件夹
		String dataPath = GDrawingPathConfig.instance().getRootDir();
		// String.valueOf turns a null root into the text "null" instead of throwing, so a path is
		// still produced.
		String cloudRootDirname = new StringBuilder(String.valueOf(dataPath))
		.append(File.separator).append("KKCloud").toString();
		File cloudRootDir = new File(cloudRootDirname);
		if (!cloudRootDir.exists())
			cloudRootDir.mkdir();
		
	    // KKCloud>User文件夹
	    userDirname = new StringBuilder(cloudRootDirname)
            .append(File.separator)
            .append(CLOUD_USER_DIR).toString();
	    // The field is assigned here rather than at its declaration because it depends on the root
	    // directory known only at run time.
	    File userDir = new File(userDirname);
	    if (!userDir.exists())
	    	userDir.mkdir();
	    
	    // KKCloud>Project文件夹
    	projectDirname = new StringBuilder(cloudRootDirname).
    		            append(File.separator)
                        .append(CLOUD_PROJECT_DIR).toString();
		File projectDir = new File(projectDirname);
	    if (!projectDir.exists())
	    	projectDir.mkdir();
	}
	
	/**
	 * Reads the file in 1024-character chunks and concatenates them. On an IOException it returns
	 * whatever was read so far, which is an empty string for a missing file. FileReader uses the
	 * platform default charset, as FileWriter does in the save methods.
	 */
	private String readFileData(String strFilePath)
	{
		BufferedReader bufferIn = null;
		char[] buffer = new char[1024];
		String strData = "";
		try {
			bufferIn = new BufferedReader(new FileReader(strFilePath));
			int count;
			while ((count = bufferIn.read(buffer)) != -1) {
				strData += new String(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferIn != null) {
				try {
					bufferIn.close();
				} catch (IOException e) {
				}
			}
		}
		
		return strData;
	}
	
	/**
	 * Walks the array recursively. A directory is added to the project before its children, so a
	 * parent always reaches addCloudFile ahead of its descendants. The first malformed entry makes
	 * this level return false, and that false propagates up through every enclosing level, while
	 * the entries already added stay in the project.
	 */
	private boolean parseFileArrayJsonObj(CloudProject project, JSONArray fileArray)
	{
		try
		{
			for (int i=0; i<fileArray.length(); ++i)
			{
				JSONObject fileObj = fileArray.getJSONObject(i);
				
				CloudFileData fileData = new CloudFileData();
				
				// These five keys are required for every entry. Directories also need "children",
				// and drawings need "fileType", "fileSize" and "location".
				fileData.IsDir = fileObj.getBoolean("isDir");
				fileData.Id = fileObj.getString("id");
				fileData.ParentId = fileObj.getString("parentId");
				fileData.Name = fileObj.getString("name");
				fileData.CreateTime = fileObj.getString("createTime");
				
				if (fileData.IsDir) // 目录类型
				{
					CloudFile file = new CloudFile(fileData);
					project.addCloudFile(file);
					
					JSONArray childFileArray = fileObj.getJSONArray("children");
					boolean result = this.parseFileArrayJsonObj(project, childFileArray);
					if (!result)
						return result;
				}
				else // 图纸类型
				{
					fileData.FileType = fileObj.getString("fileType");
					// fileSize is read as an int, so the size must fit that range when loaded.
					fileData.FileSize = fileObj.getInt("fileSize");
					// The "location" key maps to OSSPath, mirroring getCloudFileJsonObj.
					fileData.OSSPath = fileObj.getString("location");
					
					CloudFile file = new CloudFile(fileData);
					project.addCloudFile(file);
				}
			}
			
			return true;
		}
		catch (JSONException e)
		{
			return false;
		}
	}
	
	/**
	 * Builds the object that parseFileArrayJsonObj reads back, recursing through childrenCount for
	 * directories. If a put throws, the object is returned with only the keys set before the
	 * failure.
	 */
	private JSONObject getCloudFileJsonObj(CloudFile file)
	{
		JSONObject fileObj = new JSONObject();
		
		try {
			fileObj.put("isDir", file.isDir());
			fileObj.put("id", file.id());
			fileObj.put("parentId", file.data().ParentId);
			fileObj.put("name", file.data().Name);
			fileObj.put("createTime", file.data().CreateTime);
			
			if (file.isDir()) // 目录类型
			{
				JSONArray childrenObjArr = new JSONArray();
				
				for (int i=0; i<file.childrenCount(); ++i)
				{
					CloudFile childFile = file.getChildByIndex(i);
					JSONObject childFileObj = this.getCloudFileJsonObj(childFile);
					childrenObjArr.put(childFileObj);
				}

				fileObj.put("children", childrenObjArr);
			}
			else
			{
				fileObj.put("fileSize", file.data().FileSize);
				fileObj.put("fileType", file.data().FileType);
				fileObj.put("location", file.data().OSSPath);
			}
		} catch (JSONException e) {
		}
		
		return fileObj;
	}
	
	/**
	 * The comment folder is <project dir>/<projectId>/<drawingId>. saveCommentData and both
	 * comment path getters share it, and deleteLocalDrawingData removes it.
	 */
	private String getCommentLocalDir(String projectId, String drawingId)
	{
		StringBuffer buffer = new StringBuffer(projectDirname).append(File.separator).
                append(projectId).append(File.separator).append(drawingId);
        return buffer.toString();
	}
	
	//////////////////////////////////////////////////////////////////////////
	private final String CLOUD_USER_DIR = "user";
	/**
	 * The user and project subfolder names below the cache root, and the names of the three JSON
	 * files kept per project and per drawing.
	 */
	private final String CLOUD_PROJECT_DIR = "project";
	private final String CLOUD_PROJECT_DATA_FILE = "data.dat";
	private final String CLOUD_PROJECT_FILEINFO_FILE = "fileInfo.dat";
	private final String CLOUD_PROJECT_COMMENTINFO_FILE = "commentInfo.dat";
	
	/**
	 * Both directory paths are set only by createLocalCacheDirs during construction; every load,
	 * save and path method joins its pieces onto them.
	 */
	private String userDirname;
	private String projectDirname;
}
