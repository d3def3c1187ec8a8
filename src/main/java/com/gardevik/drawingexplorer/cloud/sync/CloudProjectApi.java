/*
 * Builds authenticated requests to the cloud project service and passes each response to a
 * listener or, for a few calls, parses it on the spot. Every public method creates an ApiRequest,
 * adds the shared user and token parameters through addCommonParams, then adds its own parameters.
 * Asynchronous methods hand their listener this instance, so the listener can reuse the two error
 * texts held here, and report back through SyncCallback or RequestCallback. Synchronous methods
 * wait for executeSync and return true only when the network call succeeded and the status equals
 * "0". They write their outputs and error details into StringBuffers supplied by the caller.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.network.ApiRequest;
import com.gardevik.drawingexplorer.network.RequestStatus;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudProjectApi {
    /**
     * Both texts are read once, when the object is built, so GApplication must already have an
     * instance by then. The listeners in this package read them through their owner reference to
     * report network and parsing failures.
     */
    String networkErrorMessage = GApplication.getInstance().getString(R.string.network_error);
    String jsonErrorMessage = GApplication.getInstance().getString(R.string.jsonData_error);

    /**
     * The user id and token are read from the application on each call, so a request built after a
     * new login carries the new values. Every request in this class passes through here before its
     * own parameters are added.
     */
    private void addCommonParams(ApiRequest request) {
        request.addParam("userId", GApplication.getInstance().userId);
        request.addParam("token", GApplication.getInstance().cadToken);
        request.addParam("deviceType", "10");
    }
    
    /**
     * Walks the tree depth first and adds each folder to the project before recursing into its
     * children, so a parent is always added ahead of its descendants. For example, a folder
     * holding two files gives three addNode calls: the folder, then each file. A missing key
     * throws JSONException out of the whole walk, and the nodes already added stay in the project.
     */
    void parseDrawingNodes(ProjectTree project, JSONArray children) throws JSONException {
        int i = 0, count = children.length();
        
        for (; i < count; i++) {
            JSONObject node = children.getJSONObject(i);
            CloudFileInfo info = new CloudFileInfo();
            
            // A node counts as a folder only when isLeaf is 0; any other value takes the file
            // branch.
            info.folder = node.getInt("isLeaf") == 0;
            info.id = node.getString("");
            info.parentId = node.getString("parentId");
            info.name =node.getString("drawingName");
            info.createTime = node.getString("createTime");
            
            if (info.folder) {
                project.addNode(new CatalogueNode(info));
                // A folder must carry a children array, even an empty one, or getJSONArray throws
                // and the walk stops.
                parseDrawingNodes(project, node.getJSONArray("children"));
            }
            else {
                // File type, size and key are read only for files, so folder entries keep the
                // default values of these fields.
                info.fileType = node.getString("fileType");
                info.fileSize = node.getInt("fileSize");
                info.remotePath = node.getString("fileKey");
                
                project.addNode(new CatalogueNode(info));
            }
        }
    }
    
    /**
     * Requests the whole tree of one project. The project and callback go to
     * CatalogueChildrenCallback, and the result reaches the caller only through that listener.
     */
    public void loadDrawingTree(final ProjectTree project, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", project.getProjectId());
        
        // send request
        request.executeAsync(new CatalogueChildrenCallback(this, project, callback));
    }
    
    /**
     * Unlike loadDrawingTree, this request is scoped to one parent id and sets ifRecursive to 1.
     */
    public void loadChildDrawings(final ProjectTree project, final String parentId, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", project.getProjectId());
        request.addParam("parentId", parentId);
        request.addParam("ifRecursive", "1");
        
        // send request
        request.executeAsync(new CatalogueDrawingsCallback(this, project, parentId, callback));
    }
    
    public void deleteProject(final String projectId, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        
        // send request
        request.executeAsync(new SimpleActionCallback(this, callback));
    }
    
    /**
     * This is the only call here that reports through RequestCallback rather than SyncCallback.
     * DrawingInfoCallback writes the new id and createTime back into info, appends the returned
     * record to record, and passes the id to onSuccess. fileSize is sent as decimal text: 2048
     * becomes "2048".
     */
    public void addDrawing(final String projectId, final CloudFileInfo info, final StringBuffer record, final RequestCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("parentId", info.parentId);
        request.addParam("drawingName", info.name);
        request.addParam("fileSize", String.valueOf(info.fileSize));
        request.addParam("fileType", info.fileType);
        request.addParam("fileKey", info.remotePath);
        
        // send request
        request.executeAsync(new DrawingInfoCallback(this, info, record, callback));
    }
    
    /**
     * The account name is read from the application at call time, not passed in by the caller.
     */
    public void createProject(final String projectName, final Project project, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectName", projectName);
        request.addParam("accountName", GApplication.getInstance().userName);
        
        // send request
        request.executeAsync(new ProjectDetailCallback(this, project, callback));
    }
    
    public void renameProject(final String projectId, final String projectName, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("projectName", projectName);
        
        // send request
        request.executeAsync(new VoidActionCallback(this, callback));
    }
    
    public void changeUserName(final String projectId, final String userIdToChangeUserName, final String userName, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("userIdToChangeUserName", userIdToChangeUserName);
        request.addParam("userName", userName);
        
        // send request
        request.executeAsync(new UserRenameCallback(this, callback));
    }
    
    /**
     * Only projectId, parentId and catalogueName are sent. info and record are passed untouched to
     * CatalogueDetailCallback for the response.
     */
    public void createCatalogue(final String projectId, final String parentId, final String catalogueName, final CloudFileInfo info, final StringBuffer record, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("parentId", parentId);
        request.addParam("catalogueName", catalogueName);
        
        request.executeAsync(new CatalogueDetailCallback(this, info, record, callback));
    }
    
    /**
     * On success, UserInfoCallback fills upload with the created user's userId, accountName,
     * userName and authority before it calls onSuccess. The caller therefore reads the result from
     * upload.
     */
    public void addUser(final String projectId, final String accountName, final String userName, final UploadTask upload, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("accountName", accountName);
        request.addParam("userName", userName);
        
        request.executeAsync(new UserInfoCallback(this, upload, callback));
    }
    
    public void renameDrawing(final String projectId, final String drawingId, final String drawingName, final StringBuffer record, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", drawingId);
        request.addParam("drawingName", drawingName);
        
        request.executeAsync(new RecordAppendCallback(this, record, callback));
    }
    
    /**
     * DrawingRecordCallback appends the server's record to record only when the status is "0".
     */
    public void deleteFolder(final String projectId, final String drawingId, final StringBuffer record, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", drawingId);
        
        request.executeAsync(new DrawingRecordCallback(this, record, callback));
    }
    
    public void listRecycleBinDrawings(final String projectId, final List drawings, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        
        request.executeAsync(new DrawingListCallback(this, drawings, callback));
    }
    
    public void listProjects(final List projects, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        
        request.executeAsync(new ProjectListWithRecordsCallback(this, projects, callback));
    }
    
    /**
     * ProjectRecordMapCallback fills data with one projectId-to-record entry per returned item,
     * without clearing it first.
     */
    public void getProjectRecords(final Map data, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        
        request.executeAsync(new ProjectRecordMapCallback(this, data, callback));
    }
    
    /**
     * Synchronous twin of loadProjectUsers. It waits for the response and fills the project's
     * uploads the same way ProjectUsersCallback does. It returns true only for a network success
     * with status "0". Otherwise message receives the server's errorMsg, the JSON error text or
     * the network error text, and result receives the status code when the server sent one.
     */
    public boolean fetchProjectUsers(final ProjectTree project, final StringBuffer result, final StringBuffer message) {
        boolean code = false;
        
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", project.getProjectId());
        
        // send request
        RequestStatus status = new RequestStatus();
        JSONObject response = request.executeSync(status);
        if (status.isSuccess()) {
            try {
                String status_code = response.getString("");
                if (status_code.equals("0")) {
                    // The list is cleared only after a "0" status, so a rejected call keeps the
                    // previous list. A parse error partway through the loop leaves a partly
                    // rebuilt list.
                    project.clearUploads();
                    
                    JSONArray items = response.getJSONArray("users");
                    for (int i = 0, count = items.length(); i < count; i++) {
                        JSONObject userJson = items.getJSONObject(i);
                        
                        // Each user is stored as an UploadTask: accountName goes in name, userName
                        // in message and authority in state.
                        UploadTask up = new UploadTask();
                        up.id = userJson.getString("userId");
                        up.name = userJson.getString("accountName");
                        up.message = userJson.getString("userName");
                        up.state = userJson.getInt("authority");
                        project.addUpload(up);
                    }
                    
                    code = true;
                }
                else {
                    message.append(response.getString("errorMsg"));
                    result.append(status_code);
                }
            }
            catch (Exception ex) {
                message.append(jsonErrorMessage);
                result.append("");
            }
        }
        else {
            message.append(networkErrorMessage);
            result.append("");
        }
        
        return code;
    }
    
    /**
     * shared is sent as its decimal text, and DrawingComment.setShared keeps that value at 1 or 0.
     * On a "0" status the server's record is appended to record. The StringBuffers are appended
     * to, never reset, so any text already in them stays in front of the new value.
     */
    public boolean setDrawingShared(final String projectId, final String uuid, final int shared, final StringBuffer record, final StringBuffer code, final StringBuffer message) {
        boolean is_success = false;
        
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", uuid);
        request.addParam("shared", String.valueOf(shared));
        
        // send request
        RequestStatus status = new RequestStatus();
        JSONObject response = request.executeSync(status);
        if (status.isSuccess()) {
            try {
                String status_code = response.getString("");
                if (status_code.equals("0")) {
                    record.append(response.getString("record"));
                    is_success = true;
                }
                else {
                    message.append(response.getString("errorMsg"));
                    code.append(status_code);
                }
            }
            catch (Exception ex) {
                message.append(jsonErrorMessage);
                code.append("");
            }
        }
        else {
            message.append(networkErrorMessage);
            code.append("");
        }
        
        return is_success;
    }
    
    /**
     * Asks the server to store the next version, comment.version plus one: a comment at version 3
     * sends "4". comment itself is not changed here, so the caller must update its version if it
     * needs to match.
     */
    public boolean saveDrawingVersion(final String projectId, final String uuid, final DrawingComment comment, final StringBuffer record, final StringBuffer code, final StringBuffer message) {
        boolean is_success = false;
        
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", uuid);
        request.addParam("shared", String.valueOf(comment.shared));
        request.addParam("fileKey", comment.fileKey);
        request.addParam("version", String.valueOf(comment.version + 1));
        
        // send request
        RequestStatus status = new RequestStatus();
        JSONObject response = request.executeSync(status);
        if (status.isSuccess()) {
            try {
                String status_code = response.getString("");
                if (status_code.equals("0")) {
                    record.append(response.getString("record"));
                    is_success = true;
                }
                else {
                    message.append(response.getString("errorMsg"));
                    code.append(status_code);
                }
            }
            catch (Exception ex) {
                message.append(jsonErrorMessage);
                code.append("");
            }
        }
        else {
            message.append(networkErrorMessage);
            code.append("");
        }
        
        return is_success;
    }
    
    /**
     * Result handling is the same as setDrawingShared; only the project and drawing ids are sent.
     */
    public boolean fetchDrawingRecord(String projectId, String uuid, StringBuffer record, final StringBuffer code, final StringBuffer message) {
        boolean is_success = false;
        
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", uuid);
        
        // send request
        RequestStatus status = new RequestStatus();
        JSONObject response = request.executeSync(status);
        if (status.isSuccess()) {
            try {
                String status_code = response.getString("");
                if (status_code.equals("0")) {
                    record.append(response.getString("record"));
                    is_success = true;
                }
                else {
                    message.append(response.getString("errorMsg"));
                    code.append(status_code);
                }
            }
            catch (Exception ex) {
                message.append(jsonErrorMessage);
                code.append("");
            }
        }
        else {
            message.append(networkErrorMessage);
            code.append("");
        }
        
        return is_success;
    }
    
    /**
     * Comments are appended to list without clearing it. record is appended before the comments
     * are parsed. If a later item lacks a field, the method returns false with record already
     * filled and list holding the items read so far.
     */
    public boolean fetchDrawingComments(String projectId, String uuid, List list, StringBuffer record, final StringBuffer code, final StringBuffer message) {
        boolean is_success = false;
        
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", uuid);
        
        // send request
        RequestStatus status = new RequestStatus();
        JSONObject response = request.executeSync(status);
        if (status.isSuccess()) {
            try {
                String status_code = response.getString("");
                if (status_code.equals("0")) {
                    record.append(response.getString("record"));
                    
                    JSONArray comments = response.getJSONArray("comments");
                    for (int i = 0, count = comments.length(); i < count; i++) {
                        JSONObject item = comments.getJSONObject(i);
                        
                        // localVersion is not in the response and stays 0, so isOutdated is true
                        // for any comment whose version is above 0.
                        DrawingComment comment = new DrawingComment();
                        comment.createUserId = item.getString("createUserId");
                        comment.version = item.getInt("version");
                        comment.shared = item.getInt("shared");
                        comment.fileKey = item.getString("fileKey");
                        
                        list.add(comment);
                    }
                    
                    is_success = true;
                }
                else {
                    message.append(response.getString("errorMsg"));
                    code.append(status_code);
                }
            }
            catch (Exception ex) {
                message.append(jsonErrorMessage);
                code.append("");
            }
        }
        else {
            message.append(networkErrorMessage);
            code.append("");
        }
        
        return is_success;
    }
    
    /**
     * DrawingDetailCallback appends the returned record to record on a "0" status, then calls
     * onSuccess with null.
     */
    public void deleteFile(String projectId, String uuid, StringBuffer record, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", uuid);
        
        request.executeAsync(new DrawingDetailCallback(this, record, callback));
    }
    
    public void quitProject(final String projectId, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        
        request.executeAsync(new ResultOnlyCallback(this, callback));
    }
    
    public void deleteUser(final String projectId, final String userId, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("userIdToDelete", userId);
        
        request.executeAsync(new UserDeleteCallback(this, callback));
    }
    
    public void listRecycleBinProjects(final List projects, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        
        request.executeAsync(new ProjectListCallback(this, projects, callback));
    }
    
    /**
     * Asynchronous counterpart of fetchProjectUsers. ProjectUsersCallback rebuilds the project's
     * uploads when the status is "0".
     */
    public void loadProjectUsers(final ProjectTree project, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", project.getProjectId());
        
        // send request
        request.executeAsync(new ProjectUsersCallback(this, project, callback));
    }
    
    public void restoreDrawing(String projectId, String uuid, StringBuffer record, final SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", uuid);
        
        request.executeAsync(new RecordBufferCallback(this, record, callback));
    }
    
    /**
     * drawingIds is sent as a single string under drawingIdList. No splitting or joining happens
     * here, so the caller supplies the exact list text.
     */
    public void deleteDrawingsCompletely(String projectId, String drawingIds, SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingIdList", drawingIds);
        
        request.executeAsync(new DrawingActionCallback(this, callback));
    }
    
    public void restoreProject(String projectId, SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectId", projectId);
        
        request.executeAsync(new ProjectActionCallback(this, callback));
    }
    
    /**
     * projectIds is sent as a single string under projectIdList, in the format the caller
     * provides.
     */
    public void deleteProjectsCompletely(String projectIds, SyncCallback callback) {
        ApiRequest request = new ApiRequest("");
        addCommonParams(request);
        request.addParam("projectIdList", projectIds);
        
        request.executeAsync(new CatalogueActionCallback(this, callback));
    }
}
