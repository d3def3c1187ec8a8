/*
 * Keeps a local cache of projects as JSON text files under two roots set up at construction: a
 * user directory for per-user lists and a project directory holding one folder per project id.
 * Each save method builds a JSON object from in-memory data and overwrites one file. The file
 * loaders read the whole file through readTextFile, parse it with org.json and fill the caller's
 * object, returning early (or null) when the file is absent or empty. A project folder holds
 * data.dat, fileInfo.dat and memberInfo.dat, plus per-file subfolders with commentInfo.dat, media
 * and private files, and cached copies named by node id and file type. Every path is concatenated
 * from userDir or projectDir, so initDirectories must have run first.
 */
package app.cache.tree;

import com.gardevik.drawingexplorer.GApplication;

import app.drawing.main.FilePaths;
import app.files.FileUtils;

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

public class ProjectStorage {
	/**
	 * Set by initDirectories to <root>/<edition folder>/user; holds the project-id list files and
	 * shareState.dat.
	 */
	public String userDir;
	/**
	 * Set by initDirectories to <root>/<edition folder>/project; each project gets a subfolder
	 * named by its id or guid.
	 */
	public String projectDir;
	
	/**
	 * Builds the directory chain at once, so every path helper and save method can rely on userDir
	 * and projectDir being set.
	 */
	public ProjectStorage() {
		initDirectories();
	}
	
	/**
	 * Example with "/" as separator: ("g", "f", "t") gives <projectDir>/g/f/t/media/, ending in a
	 * separator so a file name can be appended directly.
	 */
	public String getMediaDir(String projectGuid, String file_id, String file_type) {
		String projectsubDir = this.projectSubDir(projectGuid, file_id);
		StringBuffer sb = new StringBuffer(projectsubDir);
		sb.append(File.separator).append(file_type).append(File.separator).append("media").append(File.separator);
		return sb.toString();
	}
	
	/**
	 * Same layout as getMediaDir but ending in a file: ("g", "f", "t") gives
	 * <projectDir>/g/f/t/private.gcrx.
	 */
	public String getPrivateFilePath(String projectGuid, String file_id, String file_type) {
		String projectsubDir = this.projectSubDir(projectGuid, file_id);
		StringBuffer sb = new StringBuffer(projectsubDir);
		sb.append(File.separator).append(file_type).append(File.separator).append("private.gcrx");
		return sb.toString();
	}
	
	/**
	 * Removes the cached copy at nodePath (name, ".", fileType) and also a folder named after the
	 * node without extension in the same project folder, recursively. Either one may be missing;
	 * only those that exist are touched.
	 */
	public void deleteFile(String projectGuid, TreeNode node) {
		String filePath = nodePath(projectGuid, node);
		File file = new File(filePath);
		if (file.exists())
			file.delete();
		
		StringBuffer sb = new StringBuffer(projectDir);
		sb.append(File.separator).append(projectGuid).append(File.separator).append(node.getName());
		String nodeDir = sb.toString();
		File dir = new File(nodeDir);
		if (dir.exists()) {
			FileUtils.deleteRecursively(dir);
		}
	}
	
	/**
	 * Reads <userDir>/<list name>.dat, shaped {"project_list":[{"id":...}]}, and appends each id
	 * in file order. Ids already in the list are not removed, and on a parse error the ids added
	 * before the failing entry stay in the list.
	 */
	public void loadProjectIds(NameList list) {
		String listFilePath = userDir + File.separator + list.getName() + ".dat";
		File file = new File(listFilePath);
		if (!file.exists()) {
			return;
		}
		
		String jsonStr = readTextFile(listFilePath);
		if (jsonStr.length() < 1) {
			return;
		}
		
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			// If the top-level value is not an object, the cast throws ClassCastException, which
			// the RuntimeException handler below catches.
			JSONObject root = (JSONObject)jsonParser.nextValue();
			
			JSONArray  array = root.getJSONArray("project_list");
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject nameItem = array.getJSONObject(i);
				
				String id = nameItem.getString("id");
				
				list.addItem(id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the shape loadProjectIds reads, one {"id":...} object per item in index order.
	 * FileWriter truncates the file on open, so a failure while building the JSON leaves it empty,
	 * which the loader then treats as a list with no ids.
	 */
	public void saveProjectIds(NameList list) {
		String listFilePath = userDir + File.separator + list.getName() + ".dat";
		File file = new File(listFilePath);
		try {
			if (!file.exists())
				file.createNewFile();

			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			try {
				JSONObject root = new JSONObject();
				JSONArray array = new JSONArray();
				
				for (int i = 0, listSize = list.getItemCount(); i < listSize; ++i) {
					JSONObject nameItem = new JSONObject();
					nameItem.put("id", list.getItem(i));
					array.put(nameItem);
				}
				
				root.put("project_list", array);				
				
				writer.write(root.toString());
			} catch (Exception ignored) {
			} finally {
				try {
					writer.close();
				} catch (Exception ignore) {
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns null when data.dat is missing, empty or unparseable, or when a required key is
	 * absent; otherwise a TreeCache wrapping the DrawingInfo. Keys map onto differently named
	 * fields, mirrored by saveProjectInfo: projectName to path, createTime to type, rootDirId to
	 * checksum, drawingCount to fileCount, memberCount to entryCount.
	 */
	public TreeCache loadProject(String cacheName) {
		//1.用GUID获取项目目录下的项目数据
		StringBuffer sb = new StringBuffer(projectDir);
		sb.append(File.separator).append(cacheName).append(File.separator);
		String dataFilePath = sb.toString() + "data.dat";
		File file = new File(dataFilePath);
		if (!file.exists()) {
			return null;
		}

		String jsonStr = readTextFile(dataFilePath);
		if (jsonStr.length() <= 0) {
			return null;
		}
		
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject root = (JSONObject)jsonParser.nextValue();
			
			DrawingInfo info = new DrawingInfo();
			info.name =  root.getString("id");
			info.path =  root.getString("projectName");
			info.type =  root.getString("createTime");
			info.checksum = root.getString("rootDirId");

			info.fileCount = root.getInt("drawingCount");
			info.entryCount = root.getInt("memberCount");

			
			// updateRecord and projectType are optional here, so a data.dat without them still
			// loads.
			if (root.has("updateRecord")) {
				info.remark =  root.getString("updateRecord");
			}
			
			if (root.has("projectType")) {
				info.state = root.getInt("projectType");
				// The three capacity keys are read only when the loaded state passes isFinished,
				// the same test saveProjectInfo applies before writing them, so a finished project
				// lacking them fails to load.
				if (info.isFinished()) {
					info.description = root.getString("authorityEndDate");
					info.sizeBytes = root.getInt("drawingCapacity");
					info.pageCount = root.getInt("userCapacity");
				}
			}
			
			return new TreeCache(info);
		}  catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return null;
	}
	
	/**
	 * Serializes the cache's root children, and through fileNodeToJson their whole subtrees, into
	 * <projectDir>/<name>/fileInfo.dat as {"file_list":[...]}. mkdir creates only the last level,
	 * so projectDir must already exist.
	 */
	public void saveFileInfo(TreeCache cache) {
		// 1.在项目的文件目录下建目录
		StringBuffer sb = new StringBuffer(projectDir);
		sb.append(File.separator).append(cache.getName());
		String tmpProjectDir = sb.toString();
		File filesTmpDir = new File(tmpProjectDir);
		if (!filesTmpDir.exists())
			filesTmpDir.mkdir();

		sb.append(File.separator).append("fileInfo.dat");

		String listFilePath = sb.toString();
		File file = new File(listFilePath);
		try {
			if (!file.exists())
				file.createNewFile();

			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			try {
				JSONObject root = new JSONObject();
				JSONArray array = new JSONArray();
				
				for (int i = 0, listSize = cache.getRootChildCount(); i < listSize; ++i) {
					TreeNode child = cache.getRootChild(i);
					
					JSONObject  fileNodeJson = fileNodeToJson(child);
					array.put(fileNodeJson);
				}
				
				root.put("file_list", array);				
				
				writer.write(root.toString());
			} catch (Exception ignored) {
			} finally {
				try {
					writer.close();
				} catch (Exception ignore) {
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Passes the stored file_list to loadFileTree; its boolean result is not checked, so a
	 * malformed node ends loading with the nodes before it already in the cache.
	 */
	public void loadFileInfo(TreeCache cache) {
		StringBuffer sb = new StringBuffer(projectDir);
		sb.append(File.separator).append(cache.getName()).append(File.separator).append("fileInfo.dat");
		String fileInfoFile = sb.toString();
		File file = new File(fileInfoFile);
		if (!file.exists()) {
			return;
		}

		String jsonStr = readTextFile(fileInfoFile);
		if (jsonStr.length() <= 0) {
			return;
		}
		
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject root = (JSONObject)jsonParser.nextValue();
			
			JSONArray files = root.getJSONArray("file_list");
			
			loadFileTree(cache, files);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Walks the JSON depth-first and calls addNode for each entry, a folder before its children;
	 * addNode gets no parent argument, only the parentId inside CloudFileInfo. Example: [{A,
	 * isDir, children:[b]}] gives addNode(A) then addNode(b). Returns false at the first missing
	 * or mistyped key, keeping nodes added earlier; a nested failure propagates up through ret.
	 */
	public final boolean loadFileTree(TreeCache cache, JSONArray array) {
		try {
			for (int i = 0, arraySize = array.length(); i < arraySize; ++i) {
				JSONObject nodeJson = array.getJSONObject(i);
				
				CloudFileInfo fileInfo = new CloudFileInfo();

				fileInfo.folder = nodeJson.getBoolean("isDir");
				fileInfo.id = nodeJson.getString("id");
				fileInfo.parentId = nodeJson.getString("parentId");
				fileInfo.name = nodeJson.getString("name");
				fileInfo.createTime = nodeJson.getString("createTime");

				// Folders carry a children array and no file fields; files carry fileType,
				// fileSize and location and no children, matching what fileNodeToJson writes.
				if(fileInfo.folder) {
					cache.addNode(new TreeNode(fileInfo));
					JSONArray children = nodeJson.getJSONArray("children");
					boolean ret = loadFileTree(cache, children);
					if (!ret) {
						return false;
					}
				} else {
					
					fileInfo.fileType = nodeJson.getString("fileType");
					fileInfo.fileSize = nodeJson.getInt("fileSize");
					fileInfo.remotePath = nodeJson.getString("location");
					
					cache.addNode(new TreeNode(fileInfo));
				}
			}
		} catch (JSONException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Recursive, depth-first. "id" is taken from getName(), the node's id, which loadFileTree reads back
	 * into CloudFileInfo.id. If a put fails, the JSON object is returned with the keys added up to
	 * that point.
	 */
	public final JSONObject fileNodeToJson(TreeNode node) {
		JSONObject nodeJson = new JSONObject();
		try {
			nodeJson.put("isDir", node.isFolder());
			nodeJson.put("id", node.getName());
			nodeJson.put("parentId", node.getData().parentId);
			nodeJson.put("name", node.getData().name);
			nodeJson.put("createTime", node.getData().createTime);
			
			// Key sets per kind match loadFileTree exactly: children for folders; fileSize,
			// fileType and location for files.
			if(node.isFolder()) {
				JSONArray children = new JSONArray();
				
				for (int i = 0, childSize = node.getChildCount(); i < childSize; ++i) {
					JSONObject childJson = fileNodeToJson(node.getChild(i));
					children.put(childJson);
				}
				
				nodeJson.put("children", children);
			} else {
				nodeJson.put("fileSize", node.getData().fileSize);
				nodeJson.put("fileType", node.getData().fileType);
				nodeJson.put("location", node.getData().remotePath);
			}
		} catch (JSONException e) {
		}
		return nodeJson;
	}
	
	/**
	 * Writes every cache entry to memberInfo.dat as {"members":[...]}; PageInfo key, name, value
	 * and size become id, accountName, nameInProject and authority, the inverse of loadMembers.
	 */
	public void saveMembers(TreeCache cache) {
		StringBuffer sb = new StringBuffer(projectDir);
		sb.append(File.separator).append(cache.getName());
		String tmpProjectDir = sb.toString();
		File tmpProjectDirFile = new File(tmpProjectDir);
		if (!tmpProjectDirFile.exists())
			tmpProjectDirFile.mkdir();
		
		sb.append(File.separator).append("memberInfo.dat");
		String saveFilePath = sb.toString();
		
		File file = new File(saveFilePath);
		try {
			if (!file.exists())
				file.createNewFile();

			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			try {
				JSONObject root = new JSONObject();
				JSONArray array = new JSONArray();
				
				for (int i = 0, listSize = cache.getEntryCount(); i < listSize; ++i) {
					PageInfo member = cache.getEntry(i);
					JSONObject memberJson = new JSONObject();
					memberJson.put("id", member.key);
					memberJson.put("accountName", member.name);
					memberJson.put("nameInProject", member.value);
					memberJson.put("authority", member.size);
					array.put(memberJson);
				}
				
				root.put("members", array);				
				
				writer.write(root.toString());
			} catch (Exception ignored) {
			} finally {
				try {
					writer.close();
				} catch (Exception ignore) {
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Appends one PageInfo per stored member through addEntry without clearing existing entries; a
	 * bad entry ends the loop, keeping those already added.
	 */
	public void loadMembers(TreeCache cache) {
		StringBuffer sb = new StringBuffer(projectDir);
		sb.append(File.separator).append(cache.getName()).append(File.separator).append("memberInfo.dat");
		String fileInfoFile = sb.toString();
		File file = new File(fileInfoFile);
		if (!file.exists()) {
			return;
		}

		String jsonStr = readTextFile(fileInfoFile);
		if (jsonStr.length() <= 0) {
			return;
		}
		
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject root = (JSONObject)jsonParser.nextValue();
			
			JSONArray memberArray = root.getJSONArray("members");
			
			for (int i = 0, arraySize = memberArray.length(); i < arraySize; ++i) {
				JSONObject nameItem = memberArray.getJSONObject(i);
				
				PageInfo member = new PageInfo();
				member.key = nameItem.getString("id");
				member.name = nameItem.getString("accountName");
				member.value = nameItem.getString("nameInProject");
				member.size = nameItem.getInt("authority");

				cache.addEntry(member);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Files live at "<projectDir>/<guid>/<file_id>/commentInfo.dat".
	 */
	public void saveComments(String projectGuid, String file_id, List<VersionRecord> comment_list, String record) {
		int count = comment_list.size();
		
		String fileDir = projectSubDir(projectGuid, file_id);
		
		File fileDirFile = new File(fileDir);
		// mkdir creates only the file_id level, so the <guid> folder must already exist, for
		// example from saveProjectInfo.
		if (!fileDirFile.exists())
			fileDirFile.mkdir();

		StringBuffer sb = new StringBuffer(fileDir);
		sb.append(File.separator).append("commentInfo.dat");
		String saveFilePath = sb.toString();
		
		File file = new File(saveFilePath);
		try {
			if (!file.exists())
				file.createNewFile();

			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			try {
				JSONObject root = new JSONObject();
				// record is stored at the root beside the comment array; loadComments appends it
				// to the caller's buffer.
				root.put("record", record);
				
				JSONArray array = new JSONArray();
				
				for (int i = 0; i < count; ++i) {
					JSONObject commentJson = new JSONObject();
					VersionRecord record_item = comment_list.get(i);
					commentJson.put("memberId", record_item.key);
					commentJson.put("localVersion", record_item.currentVersion);
					commentJson.put("serverVersion", record_item.latestVersion);
					commentJson.put("shared", record_item.status);
					// commentFileId is left out for an empty remark, and loadComments sets remark
					// only when the key is present; remark must not be null here, since isEmpty is
					// called on it.
					if (!record_item.remark.isEmpty()) {
						commentJson.put("commentFileId", record_item.remark);						
					}
					
					array.put(commentJson);
				}
				
				root.put("comments", array);				
				
				writer.write(root.toString());
			} catch (Exception ignored) {
			} finally {
				try {
					writer.close();
				} catch (Exception ignore) {
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads the file saveComments writes (the same path as projectSubDir plus commentInfo.dat) and
	 * appends to both comment_list and recordBuffer without clearing either.
	 */
	public void loadComments(String projectGuid, String file_id, List<VersionRecord> comment_list, StringBuffer recordBuffer) {
		StringBuffer sb = new StringBuffer(projectDir);
		sb.append(File.separator).append(projectGuid).append(File.separator).append(file_id).append(File.separator).append("commentInfo.dat");
		String fileInfoFile = sb.toString();
		File file = new File(fileInfoFile);
		if (!file.exists()) {
			return;
		}

		String jsonStr = readTextFile(fileInfoFile);
		if (jsonStr.length() <= 0) {
			return;
		}
		
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject root = (JSONObject)jsonParser.nextValue();
			if (root.has("record")) {
				recordBuffer.append(root.getString("record"));
			} else {
				// Appending an empty string leaves the buffer unchanged, so a missing record reads
				// as empty.
				recordBuffer.append("");
			}
			
			JSONArray commentArray = root.getJSONArray("comments");
			
			for (int i = 0, arraySize = commentArray.length(); i < arraySize; ++i) {
				JSONObject commentItem = commentArray.getJSONObject(i);
				
				VersionRecord comment = new VersionRecord();
				comment.key = commentItem.getString("memberId");
				// Versions and the shared flag are stored and read as ints, the same types
				// saveComments writes.
				comment.currentVersion = commentItem.getInt("localVersion");
				comment.latestVersion = commentItem.getInt("serverVersion");
				comment.status = commentItem.getInt("shared");
				if (commentItem.has("commentFileId")) {
					comment.remark = commentItem.getString("commentFileId");
				}
				
				comment_list.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes data.dat in the layout loadProject reads, using the cache name as id; projectType is
	 * always written, the three capacity keys only when isFinished is true.
	 */
	public void saveProjectInfo(TreeCache cache) {
		StringBuffer sb = new StringBuffer(projectDir);
		sb.append(File.separator).append(cache.getName());
		String tmpProjectDir = sb.toString();
		File tmpProjectDirFile = new File(tmpProjectDir);
		if (!tmpProjectDirFile.exists())
			tmpProjectDirFile.mkdir();
		
		sb.append(File.separator).append("data.dat");
		String projectDataPath = sb.toString();
		
		File file = new File(projectDataPath);
		try {
			if (!file.exists())
				file.createNewFile();

			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			try {
				JSONObject root = new JSONObject();
				root.put("id", cache.getName());
				root.put("projectName", cache.getInfo().path);
				root.put("createTime", cache.getInfo().type);
				root.put("rootDirId", cache.getInfo().checksum);
				root.put("drawingCount", cache.getInfo().fileCount);
				root.put("memberCount", cache.getInfo().entryCount);
				root.put("updateRecord", cache.getInfo().remark);
				
				root.put("projectType", cache.getInfo().state);
				if (cache.getInfo().isFinished()) {
					root.put("authorityEndDate", cache.getInfo().description);
					root.put("drawingCapacity", cache.getInfo().sizeBytes);
					root.put("userCapacity", cache.getInfo().pageCount);
				}

				writer.write(root.toString());
			} catch (Exception ignored) {
			} finally {
				try {
					writer.close();
				} catch (Exception ignore) {
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Example: project "g" and a file with id "42" and type "pdf" give <projectDir>/g/42.pdf, the
	 * same layout nodePath builds from a tree node.
	 */
	public String entryPath(String projectGuid, CloudFileInfo new_fileinfo) {
		StringBuffer sb = new StringBuffer(projectDir);
		sb.append(File.separator).append(projectGuid).append(File.separator).append(new_fileinfo.id);
		sb.append(".").append(new_fileinfo.fileType);
		
		return sb.toString();
	}
	
	/**
	 * Uses the node's name where entryPath uses CloudFileInfo.id; fileNodeToJson stores the name
	 * as the node id, so both locate the same cached copy.
	 */
	public String nodePath(String projectGuid, TreeNode node) {
		StringBuffer sb = new StringBuffer(projectDir);
		sb.append(File.separator).append(projectGuid).append(File.separator).append(node.getName());
		sb.append(".").append(node.getData().fileType);
		
		return sb.toString();
	}
	
	/**
	 * Writes <userDir>/shareState.dat. Example: {"u1":{"p1":true}} becomes
	 * {"users":[{"userId":"u1","projects":[{"projectId":"p1","shared":true}]}]}; order follows
	 * HashMap iteration.
	 */
	public void saveShareState(Map<String, HashMap<String, Boolean>> share_state_map) {
		StringBuffer sb = new StringBuffer(userDir);
		sb.append(File.separator).append("shareState.dat");
		
		String saveFilePath = sb.toString();
		
		File file = new File(saveFilePath);
		try {
			if (!file.exists())
				file.createNewFile();

			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			try {
				JSONObject root = new JSONObject();
				JSONArray array = new JSONArray();
				
				for (Map.Entry<String, HashMap<String, Boolean>> entry : share_state_map.entrySet()) {
					String user_id = entry.getKey();
					HashMap<String, Boolean> project_state_map = entry.getValue();
					
					// Users with no projects are left out, and loadShareState skips any user with
					// an empty projects array, so both sides agree.
					if (project_state_map.isEmpty())
						continue;
					
					JSONObject userJson = new JSONObject();
					userJson.put("userId", user_id);
					
					JSONArray projectsArray = new JSONArray();
					for (Map.Entry<String, Boolean> state_entry : project_state_map.entrySet() ) {
						JSONObject projectJson = new JSONObject();
						String project_id = state_entry.getKey();
						boolean state = state_entry.getValue();
						
						projectJson.put("projectId", project_id);
						projectJson.put("shared", state);
						
						projectsArray.put(projectJson);
					}
					
					userJson.put("projects", projectsArray);
					array.put(userJson);
				}
				
				root.put("users", array);				
				
				writer.write(root.toString());
			} catch (Exception ignored) {
			} finally {
				try {
					writer.close();
				} catch (Exception ignore) {
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Replaces the map's contents with the stored state: it is cleared first, so absent, empty or
	 * non-object files leave it empty.
	 */
	public void loadShareState(Map<String, HashMap<String, Boolean>> share_state_map) {
		share_state_map.clear();
		
		StringBuffer sb = new StringBuffer(userDir);
		sb.append(File.separator).append("shareState.dat");
		String fileInfoFile = sb.toString();
		File file = new File(fileInfoFile);
		if (!file.exists()) {
			return;
		}

		String jsonStr = readTextFile(fileInfoFile);
		if (jsonStr.length() < 1) {
			return;
		}
		
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			Object value = jsonParser.nextValue();
			// A top-level array or scalar is not an error here; the map just stays empty.
			if (!( value instanceof JSONObject))
				return;
			
			JSONObject root = (JSONObject)value;
			
			JSONArray userArray = root.getJSONArray("users");
			
			for (int i = 0, arraySize = userArray.length(); i < arraySize; ++i) {
				JSONObject userItem = userArray.getJSONObject(i);
				
				String userId = userItem.getString("userId");
				
				JSONArray projectArray = userItem.getJSONArray("projects");
				int projectCount = projectArray.length();
				
				if (projectCount == 0)
					continue;
				
				HashMap<String, Boolean> project_share_state_map = new HashMap<String, Boolean>();
				
				for (int j = 0; j < projectCount; ++j) {
					JSONObject projectItem = projectArray.getJSONObject(j);
					
					String projectId = projectItem.getString("projectId");
					boolean shared = projectItem.getBoolean("shared");
					
					project_share_state_map.put(projectId, shared);
				}
				
				share_state_map.put(userId, project_share_state_map);
			}
		} catch (JSONException e) {
			// Clearing on failure drops users parsed before the bad entry, so callers see either
			// the full stored state or none.
			share_state_map.clear();
			e.printStackTrace();
		} catch (RuntimeException e) {
			share_state_map.clear();
			e.printStackTrace();
		} catch (Exception e) {
			share_state_map.clear();
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the whole project folder, including data, file info, members, comments and cached
	 * copies, only if it exists as a directory.
	 */
	public void deleteProject(String guid) {
		StringBuffer sb = new StringBuffer(projectDir);
		sb.append(File.separator).append(guid);
		
		String projectSubDir = sb.toString();
		
		File projectDirFile = new File(projectSubDir);
		
		if (projectDirFile.exists() && projectDirFile.isDirectory()) {
			FileUtils.deleteRecursively(projectDirFile);
		}
	}
	
	/**
	 * Builds <root>/<edition folder>, then user and project beneath it. mkdir creates one level at
	 * a time, so the edition folder must be made before its two children; existing folders are
	 * kept.
	 */
	public void initDirectories() {
		
		String scratchDir = FilePaths.getRootDir();
		
		// 2.构造用户目录
		StringBuffer sb = new StringBuffer(scratchDir);
		
		// The enterprise flag selects a separate folder, so the two editions never share cached
		// data.
		if (GApplication.getInstance().isEnterpriseVersion)
			sb.append(File.separator).append("KKCloud_Ent");
		else
			sb.append(File.separator).append("KKCloud");
			
		String cloudDir = sb.toString();
		File cloudDirFile = new File(cloudDir);
		if (!cloudDirFile.exists()) {
			cloudDirFile.mkdir();
		}

		sb = new StringBuffer(cloudDir);
		sb.append(File.separator).append("user");
		userDir = sb.toString();

		File userDirFile = new File(userDir);
		if (!userDirFile.exists()) {
			userDirFile.mkdir();
		}

		sb = new StringBuffer(cloudDir);
		sb.append(File.separator).append("project");
		projectDir = sb.toString();

		File projectDirFile = new File(projectDir);
		if (!projectDirFile.exists()) {
			projectDirFile.mkdir();
		}
	}

	/**
	 * Example: ("g", "f") gives <projectDir>/g/f with no trailing separator, so callers append
	 * their own separator before a name.
	 */
	public final String projectSubDir(String projectGuid, String file_id) {
		StringBuffer sb = new StringBuffer(projectDir);
		sb.append(File.separator).append(projectGuid).append(File.separator);
		sb.append(file_id);
		return sb.toString();
	}
	
	/**
	 * Reads the whole file in 1024-character chunks using the platform default charset, as
	 * FileWriter uses when saving. Returns "" when the file cannot be opened, which callers treat
	 * as empty; an IOException mid-read returns the text read so far.
	 */
	public final String readTextFile(final String filePath) {
		char[] array = new char[1024];
		String result = "";

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(filePath));
			int count;
			while ((count = br.read(array)) != -1) {
				result += new String(array, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
}
