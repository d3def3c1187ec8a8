/*
 * Wraps the cloud drawing service's HTTP endpoints for projects, directories, drawing files and
 * drawing comments. Every public method builds a POST request, adds the current user's credentials
 * through addAuthorParams, and then reads the JSON reply the same way. A "ret" of "0" means
 * success. Any other ret is passed on as the error code together with the server's "errorMsg". A
 * reply that cannot be read yields an empty code with the data-error text, and a transport failure
 * yields an empty code with the network-error text. Most methods report asynchronously through
 * callbacks, while the two comment methods block and report through a boolean and two
 * StringBuffers.
 */
package com.gardevik.drawingexplorer.cloud.core;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.net.GHttpRequest;
import com.gardevik.drawingexplorer.net.GHttpRequestResult;
import com.gardevik.drawingexplorer.net.GHttpRequstListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkAssist {
	/**
	 * Both messages are resolved from string resources when the instance is constructed, so
	 * GApplication.appContext must already be set by then.
	 */
	private String networkErrorMessage = GApplication.appContext
			.getString(R.string.network_error);
	private String dataErrorMessage = GApplication.appContext
			.getString(R.string.jsonData_error);

	/**
	 * Called by every public method before its own parameters are added, so each request carries
	 * the user id, the token and the fixed deviceType value taken from the application singleton
	 * at request time.
	 */
	private void addAuthorParams(GHttpRequest request) {
		request.addParam("userId", GApplication.getInstance().userId);
		request.addParam("token", GApplication.getInstance().cadToken);
		request.addParam("deviceType", "10");
	}

	/**
	 * Sends only the drawing's metadata, including its storage key OSSPath as "fileKey", and never
	 * transfers file bytes or calls onProgress. On success it writes the new Id and CreateTime
	 * into fileData before onSuccess fires, so the caller's object is complete inside the
	 * callback.
	 */
	public void uploadDrawingFile(String projectId,
			final CloudFileData fileData,
			final UploadDrawingFileCallBack uploadDrawingFileCallBack) {
		GHttpRequest request = new GHttpRequest("http://api.example/drawing/addDrawing");
		addAuthorParams(request);
		request.addParam("projectId", projectId);
		request.addParam("parentId", fileData.ParentId);
		request.addParam("drawingName", fileData.Name);
		request.addParam("fileSize", String.valueOf(fileData.FileSize));
		request.addParam("fileType", fileData.FileType);
		request.addParam("fileKey", fileData.OSSPath);

		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {
			@Override
			public void onSuccess(JSONObject jsonResponse, String strResponse) {
				try {
					String ret = jsonResponse.getString("ret");
					if (ret.equals("0")) {
						// 创建成功
						JSONObject drawingObj = jsonResponse
								.getJSONObject("drawing");
						fileData.Id = drawingObj.getString("id");
						fileData.CreateTime = drawingObj.getString("createTime");
						uploadDrawingFileCallBack.onSuccess(fileData.Id);
					} else {
						// 服务器返回错误
						String errorMessge = jsonResponse.getString("errorMsg");
						// A non-zero ret becomes the error code as is. If "errorMsg" is absent,
						// getString throws and the catch below reports the data error instead.
						String errorCode = ret;
						uploadDrawingFileCallBack.onFailure(errorCode,
								errorMessge);
					}
				} catch (Exception e) {
					// Reached for any exception in the reply handling, such as a missing "drawing"
					// object or field, and reported with an empty code.
					uploadDrawingFileCallBack.onFailure("", dataErrorMessage);
				}
			}

			@Override
			public void onFailure() {
				// The listener's onFailure carries no detail, so callers can tell a transport
				// failure only by its empty code and the network-error text.
				uploadDrawingFileCallBack.onFailure("", networkErrorMessage);
			}
		});
	}

	/**
	 * On success the server's project record is copied into data, and onSuccess gets null because
	 * the results live in data. If any field is missing, data may be left partly filled while
	 * onFailure reports the data error.
	 */
	public void newProject(String projectName,
			final CloudProjectData data,
			final CommonCallBack<Void> callBack) {
		GHttpRequest request = new GHttpRequest("http://api.example/project/add");
		addAuthorParams(request);
		request.addParam("projectName", projectName);
		request.addParam("accountName", GApplication.getInstance().userName);

		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {
			@Override
			public void onSuccess(JSONObject jsonResponse, String strResponse) {
				try {
					String ret = jsonResponse.getString("ret");
					if (ret.equals("0")) {
						// 创建成功
						JSONObject projectObj = jsonResponse
								.getJSONObject("project");
						data.Id = projectObj.getString("id");
						data.Name = projectObj.getString("name");
						data.CreateTime = projectObj.getString("createTime");
						data.RootDirId = projectObj
								.getString("rootCatalogueId");
						data.MemberCount = projectObj.getInt("userNumber");
						data.DrawingCount = projectObj
								.getInt("drawingNumber");
						callBack.onSuccess(null);
					} else {
						// 服务器返回错误
						String errorMessge = jsonResponse.getString("errorMsg");
						String errorCode = ret;
						callBack.onFailure(errorCode, errorMessge);
					}
				} catch (Exception e) {
					callBack.onFailure("", dataErrorMessage);
				}
			}

			@Override
			public void onFailure() {
				callBack.onFailure("", networkErrorMessage);
			}
		});
	}

	/**
	 * Success depends only on ret. No local project state is touched here.
	 */
	public void deleteProject(String projectId,
			final CommonCallBack<Void> callBack) {
		GHttpRequest request = new GHttpRequest("http://api.example/project/delete");
		addAuthorParams(request);
		request.addParam("projectId", projectId);

		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {
			@Override
			public void onSuccess(JSONObject jsonResponse, String strResponse) {
				try {
					String ret = jsonResponse.getString("ret");
					if (ret.equals("0")) {
						callBack.onSuccess(null);
					} else {
						// 服务器返回错误
						String errorMessge = jsonResponse.getString("errorMsg");
						String errorCode = ret;
						callBack.onFailure(errorCode, errorMessge);
					}
				} catch (Exception e) {
					callBack.onFailure("", dataErrorMessage);
				}
			}

			@Override
			public void onFailure() {
				callBack.onFailure("", networkErrorMessage);
			}
		});
	}

	/**
	 * Sends the new name only. Updating any local copy of the project's name is left to the
	 * caller.
	 */
	public void renameProject(String projectId, String newName,
			final CommonCallBack<Void> callBack) {
		GHttpRequest request = new GHttpRequest(
				"http://api.example/project/changeInfo");
		addAuthorParams(request);
		request.addParam("projectId", projectId);
		request.addParam("projectName", newName);

		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {
			@Override
			public void onSuccess(JSONObject jsonResponse, String strResponse) {
				try {
					String ret = jsonResponse.getString("ret");
					if (ret.equals("0")) {
						callBack.onSuccess(null);
					} else {
						// 服务器返回错误
						String errorMessge = jsonResponse.getString("errorMsg");
						String errorCode = ret;
						callBack.onFailure(errorCode, errorMessge);
					}
				} catch (Exception e) {
					callBack.onFailure("", dataErrorMessage);
				}
			}

			@Override
			public void onFailure() {
				callBack.onFailure("", networkErrorMessage);
			}
		});
	}

	/**
	 * Appends to projectList without clearing it first. For example, if the third of three
	 * projects lacks "drawingNumber", the first two stay appended and onFailure reports the data
	 * error, so callers should pass an empty list.
	 */
	public void getProjectList(final List<CloudProjectData> projectList,
			final CommonCallBack<Void> callBack) {
		GHttpRequest request = new GHttpRequest("http://api.example/project/list");
		addAuthorParams(request);

		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {
			@Override
			public void onSuccess(JSONObject jsonResponse, String strResponse) {
				try {
					String ret = jsonResponse.getString("ret");
					if (ret.equals("0")) {
						JSONArray projectArr = jsonResponse
								.getJSONArray("projects");
						int projectCount = projectArr.length();
						for (int i = 0; i < projectCount; i++) {
							JSONObject projectJson = projectArr.getJSONObject(i);
							CloudProjectData data = new CloudProjectData();
							data.Id = projectJson.getString("id");
							data.Name = projectJson.getString("name");
							data.CreateTime = projectJson.getString("createTime");
							data.RootDirId = projectJson
									.getString("rootCatalogueId");
							data.DrawingCount = projectJson.getInt("drawingNumber");
							data.MemberCount = projectJson.getInt("userNumber");
							projectList.add(data);
						}
						callBack.onSuccess(null);
					} else {
						// 服务器返回错误
						String errorMessge = jsonResponse.getString("errorMsg");
						String errorCode = ret;
						callBack.onFailure(errorCode, errorMessge);
					}
				} catch (Exception e) {
					callBack.onFailure("", dataErrorMessage);
				}
			}

			@Override
			public void onFailure() {
				callBack.onFailure("", networkErrorMessage);
			}
		});
	}

	/**
	 * Replaces the project's whole file tree with the reply's "data.children", which is parsed
	 * recursively into the flat CloudProject.
	 */
	public void getProjectFiles(final CloudProject project,
			final CommonCallBack<Void> callBack) {
		GHttpRequest request = new GHttpRequest(
				"http://api.example/project/getAllDrawings");
		addAuthorParams(request);
		request.addParam("projectId", project.id());

		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {
			@Override
			public void onSuccess(JSONObject jsonResponse, String strResponse) {
				try {
					String ret = jsonResponse.getString("ret");
					if (ret.equals("0")) {
						// Clearing happens only after ret is "0", so a server or transport error
						// leaves the existing contents intact. A parse error after this point
						// leaves the project holding only the entries read so far.
						project.clear();

						JSONArray fileArr = jsonResponse.getJSONObject("data")
								.getJSONArray("children");
						parseFileArrayObj(project, fileArr);
						callBack.onSuccess(null);
					} else {
						// 服务器返回错误
						String errorMessge = jsonResponse.getString("errorMsg");
						String errorCode = ret;
						callBack.onFailure(errorCode, errorMessge);
					}
				} catch (Exception e) {
					callBack.onFailure("", dataErrorMessage);
				}
			}

			@Override
			public void onFailure() {
				callBack.onFailure("", networkErrorMessage);
			}
		});
	}

	/**
	 * Refreshes one directory of an already loaded project. "ifRecursive" is "1", and
	 * parseFileArrayObj reads a "children" array for every directory entry.
	 */
	public void getFilesInDir(final CloudProject project,
			final String parentId, final CommonCallBack<Void> callBack) {
		GHttpRequest request = new GHttpRequest(
				"http://api.example/drawing/getDrawingsByParentId");
		addAuthorParams(request);
		request.addParam("projectId", project.id());
		request.addParam("parentId", parentId);
		request.addParam("ifRecursive", "1");

		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {
			@Override
			public void onSuccess(JSONObject jsonResponse, String strResponse) {
				try {
					String ret = jsonResponse.getString("ret");
					if (ret.equals("0")) {
						// 需要先将旧数据从CloudProject中删除
						CloudFile dir = project.getFileById(parentId);
						if (dir != null) {
							int childCount = dir.childrenCount();
							// Walks from the last index down because each removal shifts later
							// children. With childCount 3 it removes index 2, then 1, then 0, so
							// no index goes stale.
							for (int i = childCount; i >= 1; i--) {
								CloudFile file = dir.getChildByIndex(i - 1);
								project.removeCloudFile(file);
							}
						}
						
						JSONArray fileArr = jsonResponse
								.getJSONArray("drawings");
						// The removal above runs before parsing, so a parse failure leaves the
						// directory emptied or only partly refilled.
						parseFileArrayObj(project, fileArr);
						callBack.onSuccess(null);
					} else {
						// 服务器返回错误
						String errorMessge = jsonResponse.getString("errorMsg");
						String errorCode = ret;
						callBack.onFailure(errorCode, errorMessge);
					}
				} catch (Exception e) {
					callBack.onFailure("", dataErrorMessage);
				}
			}

			@Override
			public void onFailure() {
				callBack.onFailure("", networkErrorMessage);
			}
		});
	}

	/**
	 * On success the server's catalogue record is written into data with IsDir forced true. Note
	 * that the reply stores the directory name under "drawingName".
	 */
	public void newDir(String projectId, String parentId, String dirName,
			final CloudFileData data, final CommonCallBack<Void> callBack) {
		GHttpRequest request = new GHttpRequest(
				"http://api.example/drawing/addCatalogue");
		addAuthorParams(request);
		request.addParam("projectId", projectId);
		request.addParam("parentId", parentId);
		request.addParam("catalogueName", dirName);

		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {
			@Override
			public void onSuccess(JSONObject jsonResponse, String strResponse) {
				try {
					String ret = jsonResponse.getString("ret");
					if (ret.equals("0")) {
						// 创建成功
						JSONObject dirObj = jsonResponse
								.getJSONObject("catalogue");
						data.IsDir = true;
						data.Id = dirObj.getString("id");
						data.ParentId = dirObj.getString("parentId");
						// The catalogue object uses the same "drawingName" key as drawings, which
						// matches parseFileArrayObj.
						data.Name = dirObj.getString("drawingName");
						data.CreateTime = dirObj.getString("createTime");
						callBack.onSuccess(null);
					} else {
						// 服务器返回错误
						String errorMessge = jsonResponse.getString("errorMsg");
						String errorCode = ret;
						callBack.onFailure(errorCode, errorMessge);
					}
				} catch (Exception e) {
					callBack.onFailure("", dataErrorMessage);
				}
			}

			@Override
			public void onFailure() {
				callBack.onFailure("", networkErrorMessage);
			}
		});
	}

	/**
	 * Uses drawingId for both drawings and directories on the caller's side, and success depends
	 * only on ret.
	 */
	public void renameFile(String projectId, String fileId, String newName,
			final CommonCallBack<Void> callBack) {
		GHttpRequest request = new GHttpRequest("http://api.example/drawing/rename");
		addAuthorParams(request);
		request.addParam("projectId", projectId);
		request.addParam("drawingId", fileId);
		request.addParam("drawingName", newName);

		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {
			@Override
			public void onSuccess(JSONObject jsonResponse, String strResponse) {
				try {
					String ret = jsonResponse.getString("ret");
					if (ret.equals("0")) {
						callBack.onSuccess(null);
					} else {
						// 服务器返回错误
						String errorMessge = jsonResponse.getString("errorMsg");
						String errorCode = ret;
						callBack.onFailure(errorCode, errorMessge);
					}
				} catch (Exception e) {
					callBack.onFailure("", dataErrorMessage);
				}
			}

			@Override
			public void onFailure() {
				callBack.onFailure("", networkErrorMessage);
			}
		});
	}

	/**
	 * Only the server side is changed. Removing the entry from a loaded CloudProject is left to
	 * the caller.
	 */
	public void deleteDir(String projectId, String dirId,
			final CommonCallBack<Void> callBack) {
		GHttpRequest request = new GHttpRequest(
				"http://api.example/drawing/deleteCatalogue");
		addAuthorParams(request);
		request.addParam("projectId", projectId);
		request.addParam("catalogueId", dirId);

		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {
			@Override
			public void onSuccess(JSONObject jsonResponse, String strResponse) {
				try {
					String ret = jsonResponse.getString("ret");
					if (ret.equals("0")) {
						callBack.onSuccess(null);
					} else {
						// 服务器返回错误
						String errorMessge = jsonResponse.getString("errorMsg");
						String errorCode = ret;
						callBack.onFailure(errorCode, errorMessge);
					}
				} catch (Exception e) {
					callBack.onFailure("", dataErrorMessage);
				}
			}

			@Override
			public void onFailure() {
				callBack.onFailure("", networkErrorMessage);
			}
		});
	}

	/**
	 * Same reply handling as deleteDir, but the id is sent as "drawingId".
	 */
	public void deleteDrawingFile(String projectId, String fileId,
			final CommonCallBack<Void> callBack) {
		GHttpRequest request = new GHttpRequest("http://api.example/drawing/deleteDrawing");
		addAuthorParams(request);
		request.addParam("projectId", projectId);
		request.addParam("drawingId", fileId);

		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {
			@Override
			public void onSuccess(JSONObject jsonResponse, String strResponse) {
				try {
					String ret = jsonResponse.getString("ret");
					if (ret.equals("0")) {
						callBack.onSuccess(null);
					} else {
						// 服务器返回错误
						String errorMessge = jsonResponse.getString("errorMsg");
						String errorCode = ret;
						callBack.onFailure(errorCode, errorMessge);
					}
				} catch (Exception e) {
					callBack.onFailure("", dataErrorMessage);
				}
			}

			@Override
			public void onFailure() {
				callBack.onFailure("", networkErrorMessage);
			}
		});
	}

	/**
	 * Runs synchronously, unlike the callback methods: the reply is returned directly and the
	 * outcome is a boolean. On false, the cause is appended to the two buffers, and parsed
	 * comments are appended to dataList.
	 */
	public boolean getCommentList(String projectId, String fileId,
			List<CloudCommentData> dataList, StringBuffer errorCode,
			StringBuffer errorMessage) {
		GHttpRequest request = new GHttpRequest(
				"http://api.example/comment/getComments");
		addAuthorParams(request);
		request.addParam("projectId", projectId);
		request.addParam("drawingId", fileId);

		GHttpRequestResult result = new GHttpRequestResult();
		JSONObject jsonResponse = request.getJsonReplyWithPostParams(result);
		// result.isSuccess reflects only the transport. The server's own verdict is still checked
		// through ret below.
		if (result.isSuccess()) {
			try {
				String ret = jsonResponse.getString("ret");
				if (ret.equals("0")) {
					JSONArray commentArr = jsonResponse
							.getJSONArray("comments");
					int commentCount = commentArr.length();
					for (int i = 0; i < commentCount; i++) {
						JSONObject commentJson = commentArr.getJSONObject(i);
						CloudCommentData data = new CloudCommentData();
						data.MemberId = commentJson.getString("createUserId");
						data.ServerVersion = commentJson.getInt("version");
						data.SharedFlag = commentJson.getInt("shared");
						data.OSSPath = commentJson.getString("fileKey");

						// Items are appended one by one, so a failure midway leaves the earlier
						// comments in dataList while the method returns false.
						dataList.add(data);
					}
					return true;
				} else {
					// 服务器返回错误
					errorMessage.append(jsonResponse.getString("errorMsg"));
					errorCode.append(ret);
				}
			} catch (Exception e) {
				errorMessage.append(dataErrorMessage);
				// Appending "" leaves errorCode unchanged. An empty code therefore marks a local
				// failure, which works only if the caller passes empty buffers.
				errorCode.append("");
			}
		} else {
			errorMessage.append(networkErrorMessage);
			errorCode.append("");
		}
		return false;
	}

	/**
	 * Sends the next version number. With ServerVersion 4 it posts "5". data itself is not updated
	 * on success, so the caller must bump ServerVersion if it keeps the object.
	 */
	public boolean updateComment(String projectId, String fileId,
			CloudCommentData data, StringBuffer errorCode,
			StringBuffer errorMessage) {
		GHttpRequest request = new GHttpRequest(
				"http://api.example/comment/updateComment");
		addAuthorParams(request);
		request.addParam("projectId", projectId);
		request.addParam("drawingId", fileId);
		request.addParam("shared", String.valueOf(data.SharedFlag));
		request.addParam("fileKey", data.OSSPath);
		request.addParam("version", String.valueOf(data.ServerVersion + 1));

		GHttpRequestResult result = new GHttpRequestResult();
		JSONObject jsonResponse = request.getJsonReplyWithPostParams(result);
		if (result.isSuccess()) {
			try {
				String ret = jsonResponse.getString("ret");
				if (ret.equals("0")) {
					return true;
				} else {
					// 服务器返回错误
					errorMessage.append(jsonResponse.getString("errorMsg"));
					errorCode.append(ret);
				}
			} catch (Exception e) {
				errorMessage.append(dataErrorMessage);
				errorCode.append("");
			}
		} else {
			errorMessage.append(networkErrorMessage);
			errorCode.append("");
		}
		return false;
	}

	/**
	 * 功能描述: 用户主动退出加入的项目 <br>
	 * 输入参数:projectId<br>
	 */
	public void exitProject(String projectId, final CommonCallBack<Void> callBack) {
		// Removes the current user, taken from addAuthorParams, from the project. Reply handling
		// matches the other callback methods.
		GHttpRequest request = new GHttpRequest("http://api.example/project/user/quitProject");
		addAuthorParams(request);
		request.addParam("projectId", projectId);

		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {
			@Override
			public void onSuccess(JSONObject jsonResponse, String strResponse) {
				try {
					String ret = jsonResponse.getString("ret");
					if (ret.equals("0")) {
						callBack.onSuccess(null);
					} else {
						// 服务器返回错误
						String errorMessge = jsonResponse.getString("errorMsg");
						String errorCode = ret;
						callBack.onFailure(errorCode, errorMessge);
					}
				} catch (Exception e) {
					callBack.onFailure("", dataErrorMessage);
				}
			}

			@Override
			public void onFailure() {
				callBack.onFailure("", networkErrorMessage);
			}
		});
	}

	/**
	 * Flattens a JSON tree into the project depth-first, adding each directory before recursing
	 * into its children. For example, [dir A with children [file b], file c] adds A, b, c in that
	 * order. A missing key throws JSONException and leaves the entries added so far in place.
	 */
	private void parseFileArrayObj(CloudProject project, JSONArray arr)
			throws JSONException {
		int fileCount = arr.length();
		for (int i = 0; i < fileCount; i++) {
			JSONObject fileObj = arr.getJSONObject(i);
			CloudFileData data = new CloudFileData();
			int isLeaf = fileObj.getInt("isLeaf");
			// An isLeaf of 0 marks a directory, and any other value is treated as a file.
			data.IsDir = isLeaf == 0;
			data.Id = fileObj.getString("id");
			data.ParentId = fileObj.getString("parentId");
			data.Name = fileObj.getString("drawingName");
			data.CreateTime = fileObj.getString("createTime");

			if (data.IsDir) {
				CloudFile file = new CloudFile(data);
				project.addCloudFile(file);

				// Every directory entry must carry a "children" array, even an empty one, or
				// getJSONArray throws.
				JSONArray childArr = fileObj.getJSONArray("children");
				parseFileArrayObj(project, childArr);
			} else {
				data.FileType = fileObj.getString("fileType");
				// The file size is read as an int, which is the same type uploadDrawingFile sends
				// as "fileSize".
				data.FileSize = fileObj.getInt("fileSize");
				data.OSSPath = fileObj.getString("fileKey");

				CloudFile file = new CloudFile(data);
				project.addCloudFile(file);
			}
		}
	}
}
