/*
 * Wraps the remote project, user, drawing and comment requests and copies each JSON reply into
 * objects the caller passes in: a TreeCache, a DrawingInfo, PageInfo, CloudFileInfo or
 * VersionRecord, lists, a map, or StringBuffers. Each request method builds an ApiRequest, adds
 * the current user's identity through addUserParams and then adds its own parameters. It sends the
 * request with sendAsync and answers through a callback, or with sendSync and answers with a
 * boolean plus StringBuffers. A reply counts as success only when its ret field is the string "0".
 * Any other ret is passed on with the reply's errorMsg, a reply that cannot be read becomes
 * dataErrorMsg with an empty code, and a failed status becomes networkErrorMsg with an empty code.
 * Drawing trees from both getAllDrawings and loadDrawingsByParent are built by the recursive
 * parseDrawingTree.
 */
package app.cache.tree;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import java.util.List;
import java.util.Map;

import app.ui.net.ApiRequest;
import app.ui.net.RequestStatus;
import app.ui.net.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state beyond the two message strings, so one instance can issue several
 * requests. Each call builds a fresh ApiRequest, and its anonymous listener uses only that call's
 * arguments.
 */
public class ProjectCloudApi {

    // 网络连接错误
    public String networkErrorMsg = GApplication.getInstance().getString(R.string.net_fail);
    // 数据格式错误
    public String dataErrorMsg = GApplication.getInstance().getString(R.string.data_error);

    /**
     * Reloads a whole project's drawing tree. On success the tree is emptied, refilled from
     * data.children and given the reply's record as its remark before onSuccess(null) runs. The
     * tree is touched only after ret is "0", so a server error or a failed status leaves it as it
     * was.
     */
    public void getAllDrawings(final TreeCache tree, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/getAllDrawings");
        addUserParams(request);
        // The project id is not a parameter; it is taken from tree.getName(), so the tree must
        // already be named after its project.
        request.addParam("projectId", tree.getName());
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    // ret is read as a string and compared with "0". If ret is absent, getString
                    // throws and the catch reports dataErrorMsg instead of a server code.
                    if (ret.equals("0"))
                    {
                        // 清空目录
                        tree.reset();
                        // 设置根Catalog节点
                        JSONArray catalog = data.getJSONObject("data").getJSONArray("children");
                        // reset() has already run, so if a node in the reply is malformed partway
                        // through, the tree keeps only the nodes parsed before the failure and the
                        // caller gets onError with dataErrorMsg.
                        parseDrawingTree(tree, catalog);
                        // 设置编辑记录信息
                        tree.setRemark(data.getString("record"));

                        callback.onSuccess(null);
                    }
                    else
                    {
                        // Any ret other than "0" reaches the caller unchanged, together with the
                        // server's errorMsg. If errorMsg itself is absent, the catch reports
                        // dataErrorMsg with an empty code instead.
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                // The status code is not forwarded. Whatever its value, the caller gets an empty
                // code and networkErrorMsg.
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Replaces the tree's member entries with the project's user list. Entries are cleared only
     * once ret is "0", so after a server error or a failed status the previous entries stay.
     */
    public void listProjectUsers(final TreeCache tree, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/user/list");
        addUserParams(request);
        request.addParam("projectId", tree.getName());
        // 发送异步请求
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        // 清空当前项目的人员
                        tree.clearEntries();

                        // 填充当前项目人员
                        JSONArray items = data.getJSONArray("users");
                        int count = items.length();
                        // An empty users array still succeeds and leaves the tree with no entries.
                        for (int i = 0; i < count; ++i)
                        {
                            JSONObject item = items.getJSONObject(i);
                            // Each user becomes a PageInfo with key = userId, name = accountName,
                            // value = userName and size = authority. listProjectUsersSync and both
                            // addProjectUser variants use the same mapping.
                            PageInfo user = new PageInfo();
                            user.key = item.getString("userId");
                            user.name = item.getString("accountName");
                            user.value = item.getString("userName");
                            user.size = item.getInt("authority");
                            tree.addEntry(user);
                        }

                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                }
                catch (Exception e)
                {
                    // Entries added before a malformed item stay in the tree, because clearEntries
                    // already ran before the loop.
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Synchronous form of listProjectUsers, with the same clearing and mapping. It returns true
     * only when ret is "0" and every item parsed. retCode and errorMsg are only appended to, never
     * cleared, so any text already in them stays ahead of the new text.
     */
    public boolean listProjectUsersSync(TreeCache tree, StringBuffer retCode, StringBuffer errorMsg) {
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/user/list");
        addUserParams(request);
        request.addParam("projectId", tree.getName());
        // 发送同步请求
        RequestStatus status = new RequestStatus();
        // The reply is read right after sendSync returns, and only when status.isSuccess() holds.
        // A failed status skips all parsing and leaves the tree's entries untouched.
        JSONObject data = request.sendSync(status);
        if (status.isSuccess()) {
            try {
                String ret = data.getString("ret");
                if (ret.equals("0")) {
                    // 清空当前项目的人员
                    tree.clearEntries();

                    // 填充当前项目人员
                    JSONArray items = data.getJSONArray("users");
                    int count = items.length();
                    for (int i = 0; i < count; ++i) {
                        JSONObject item = items.getJSONObject(i);
                        PageInfo user = new PageInfo();
                        user.key = item.getString("userId");
                        user.name = item.getString("accountName");
                        user.value = item.getString("userName");
                        user.size = item.getInt("authority");
                        tree.addEntry(user);
                    }
                    // Success appends nothing to retCode or errorMsg.
                    return true;
                } else {
                    // errorMsg is read before ret is appended. If that key is missing, the
                    // exception skips both appends here and the catch appends dataErrorMsg and an
                    // empty code instead, so each buffer is written once per call.
                    errorMsg.append(data.getString("errorMsg"));
                    retCode.append(ret);
                }
            } catch (Exception e) {
                errorMsg.append(dataErrorMsg);
                // Appending the empty string leaves retCode as it was. An unchanged retCode after
                // a false return marks a local failure rather than a server ret.
                retCode.append("");
            }
        } else {
            errorMsg.append(networkErrorMsg);
            retCode.append("");
        }
        // Reached on every failure path: server error, unreadable reply or failed status.
        return false;
    }

    // 删除人员
    public void deleteProjectUser(String projectId, String userIdToDelete, final ResultCallback<Void> callback)
    {
        // Asks the server to remove one user from a project and checks only ret. No local member
        // list is changed here, so a cached list keeps the user until it is reloaded, for example
        // by listProjectUsers.
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/user/delete");
        addUserParams(request);
        request.addParam("projectId", projectId);
        // The user to remove travels as userIdToDelete, separate from the userId that
        // addUserParams adds for the caller's own identity.
        request.addParam("userIdToDelete", userIdToDelete);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        // Success carries no payload, so onSuccess always receives null.
                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }


    // 修改用户名
    public void setUserName(String projectId, String userId, String userName, final ResultCallback<Void> callback)
    {
        // Changes another member's display name. The target user travels as
        // userIdToChangeUserName, while userId stays the caller's own id from addUserParams.
        // Nothing local is updated on success.
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/user/setUserName");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("userIdToChangeUserName", userId);
        request.addParam("userName", userName);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Creates a project named projectName and, on success, fills the caller's record from the
     * reply. The fields are reused under other names: name gets the project id, path the project
     * name, type createTime, checksum rootCatalogueId, entryCount userNumber and fileCount
     * drawingNumber.
     */
    public void addProject(String projectName, final DrawingInfo record, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/add");
        addUserParams(request);
        request.addParam("projectName", projectName);
        // accountName comes from the logged-in user's userName, not from a method parameter.
        request.addParam("accountName",  GApplication.getUserInfo().userName);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        // remark is written first, so if a later key is missing the record is left
                        // partly filled while onError reports dataErrorMsg.
                        record.remark = data.getString("record");
                        JSONObject projectJson = data.getJSONObject("project");
                        record.name = projectJson.getString("id");
                        record.path = projectJson.getString("name");
                        record.type = projectJson.getString("createTime");
                        record.checksum = projectJson.getString("rootCatalogueId");
                        record.entryCount = projectJson.getInt("userNumber");
                        record.fileCount = projectJson.getInt("drawingNumber");
                        // projectType is optional. Without it, state, description, sizeBytes and
                        // pageCount keep whatever values record already held.
                        if (projectJson.has("projectType")) {
                            record.state = projectJson.getInt("projectType");
                            // isFinished() is checked after state is assigned, so it judges the
                            // new projectType. Only in that case are authorityEndDate,
                            // drawingCapacity and userCapacity read into description, sizeBytes
                            // and pageCount, and then all three must be present.
                            if (record.isFinished()) {
                                record.description = projectJson.getString("authorityEndDate");
                                record.sizeBytes = projectJson.getInt("drawingCapacity");
                                record.pageCount = projectJson.getInt("userCapacity");
                            }
                        }
                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Adds a member by account name and display name. On success record receives the reply's user,
     * including its userId and authority, with the same PageInfo mapping as the list calls. On any
     * failure record is not written.
     */
    public void addProjectUser(String projectId, String accountName, String userName, final PageInfo record, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/user/add");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("accountName", accountName);
        request.addParam("userName", userName);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        JSONObject userJson = data.getJSONObject("user");
                        record.key = userJson.getString("userId");
                        record.name = userJson.getString("accountName");
                        record.value = userJson.getString("userName");
                        record.size = userJson.getInt("authority");
                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Synchronous form of addProjectUser that takes its inputs from record: record.name is sent as
     * accountName and record.value as userName. On success all four fields are overwritten from
     * the reply, so record ends up holding the reply's values, not necessarily the ones that were
     * sent.
     */
    public boolean addProjectUserSync(String projectId, final PageInfo record, StringBuffer retCode, StringBuffer errorMsg) {
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/user/add");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("accountName", record.name);
        request.addParam("userName", record.value);
        // 发送同步请求
        RequestStatus status = new RequestStatus();
        JSONObject data = request.sendSync(status);
        if (status.isSuccess()) {
            try {
                String ret = data.getString("ret");
                if (ret.equals("0")) {
                    JSONObject userJson = data.getJSONObject("user");
                    // If one of these reads throws, the fields assigned before it keep the reply's
                    // values while the method returns false.
                    record.key = userJson.getString("userId");
                    record.name = userJson.getString("accountName");
                    record.value = userJson.getString("userName");
                    record.size = userJson.getInt("authority");
                    return true;
                } else {
                    errorMsg.append(data.getString("errorMsg"));
                    retCode.append(ret);
                }
            } catch (Exception e) {
                errorMsg.append(dataErrorMsg);
                retCode.append("");
            }
        } else {
            errorMsg.append(networkErrorMsg);
            retCode.append("");
        }
        return false;
    }

    /**
     * Appends one DrawingInfo per project to result. result is never cleared here, so a list
     * passed in twice holds both batches. Entries added before a malformed project stay in the
     * list even though onError runs.
     */
    public void listProjects(final List<DrawingInfo> result, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/list");
        addUserParams(request);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        JSONArray projects = data.getJSONArray("projects");
                        // records is required, so a reply without it fails before any project is
                        // added. It is an object keyed by project id.
                        JSONObject records = data.getJSONObject("records");
                        int count = projects.length();
                        for (int i = 0; i < count; ++i) {
                            JSONObject projectJson = projects.getJSONObject(i);
                            DrawingInfo info = new DrawingInfo();
                            // Uses the same field mapping as addProject: id to name, name to path,
                            // createTime to type, rootCatalogueId to checksum.
                            info.name = projectJson.getString("id");
                            info.path = projectJson.getString("name");
                            info.type = projectJson.getString("createTime");
                            info.checksum = projectJson.getString("rootCatalogueId");
                            info.fileCount = projectJson.getInt("drawingNumber");
                            info.entryCount = projectJson.getInt("userNumber");
                            // A project whose id is not a key in records leaves remark as the new
                            // DrawingInfo had it.
                            if (records.has(info.name))
                                info.remark = records.getString(info.name);
                            if (projectJson.has("projectType")) {
                                info.state = projectJson.getInt("projectType");
                                if (info.isFinished()) {
                                    info.description = projectJson.getString("authorityEndDate");
                                    info.sizeBytes = projectJson.getInt("drawingCapacity");
                                    info.pageCount = projectJson.getInt("userCapacity");
                                }
                            }

                            // 添加指定的内容项目
                            result.add(info);
                        }

                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    // result may already hold the projects parsed before the failing item.
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    // 获取项目编辑记录
    public void getUpdateRecords(final Map<String, String> records, final ResultCallback<Void> callback)
    {
        // Fills the caller's map with a project id to record string pair for each reply item. The
        // map is never cleared, so ids absent from the reply keep their old values.
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/getUpdateRecords");
        addUserParams(request);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        JSONArray items = data.getJSONArray("records");
                        int count = items.length();
                        for (int i = 0; i < count; ++i)
                        {
                            JSONObject recordJson = items.getJSONObject(i);
                            String projectId = recordJson.getString("projectId");
                            String remark = recordJson.getString("record");
                            // put replaces any earlier value for the same id, so if the reply
                            // repeats a projectId, the last item wins.
                            records.put(projectId, remark);
                        }

                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * On success, remark gets the reply's record string and result gets one VersionRecord per
     * comment, both appended. createUserId goes into key, version into latestVersion, shared into
     * status and fileKey into name. Otherwise returns false with retCode and errorMsg filled.
     */
    public boolean getAllComments(String projectId, String drawingId, List<VersionRecord> result, StringBuffer remark, StringBuffer retCode, StringBuffer errorMsg)
    {
        // Runs synchronously with projectId and drawingId. On a failed status nothing is added to
        // result or remark.
        ApiRequest request = new ApiRequest("https://api.plansync.example/comment/getAllComments");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", drawingId);
        // 发送同步请求
        RequestStatus status = new RequestStatus();
        JSONObject data = request.sendSync(status);
        if (status.isSuccess()) {
            try {
                String ret = data.getString("ret");
                if (ret.equals("0")) {
                    // 填充日志
                    remark.append(data.getString("record"));
                    // 填充数据
                    JSONArray items = data.getJSONArray("comments");
                    // userIdMap is optional. Without it, or when a comment's createUserId is not
                    // one of its keys, that record's remark is left unset.
                    JSONObject userIdMap = null;
                    if (data.has("userIdMap")) {
                        userIdMap = data.getJSONObject("userIdMap");
                    }
                    // remark was appended before the comments are parsed. A malformed comment
                    // therefore returns false with remark already extended and the earlier records
                    // already in result.
                    int count = items.length();
                    for (int i = 0; i < count; ++i) {
                        //json中得到记录的信息
                        JSONObject commentJson = items.getJSONObject(i);
                        VersionRecord record = new VersionRecord();
                        record.key = commentJson.getString("createUserId");
                        record.latestVersion = commentJson.getInt("version");
                        record.status = commentJson.getInt("shared");
                        record.name = commentJson.getString("fileKey");
                        if (userIdMap != null && userIdMap.has(record.key))
                            record.remark = userIdMap.getString(record.key);
                        // 添加到列表中
                        result.add(record);
                    }
                    return true;
                } else {
                    errorMsg.append(data.getString("errorMsg"));
                    retCode.append(ret);
                }
            } catch (Exception e) {
                errorMsg.append(dataErrorMsg);
                retCode.append("");
            }
        } else {
            errorMsg.append(networkErrorMsg);
            retCode.append("");
        }
        return false;
    }

    /**
     * Sends sharedStatus as a decimal string in the shared parameter, so 1 becomes "1". On success
     * only the reply's record is appended to remark; no VersionRecord is changed here.
     */
    public boolean setCommentSharedStatus(String projectId, String drawingId, int sharedStatus, StringBuffer remark, StringBuffer retCode, StringBuffer errorMsg)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/comment/setSharedStatus");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", drawingId);
        request.addParam("shared", String.valueOf(sharedStatus));
        // 发送同步请求
        RequestStatus status = new RequestStatus();
        JSONObject data = request.sendSync(status);
        if (status.isSuccess()) {
            try {
                String ret = data.getString("ret");
                if (ret.equals("0")) {
                    // 填充日志
                    remark.append(data.getString("record"));
                    return true;
                } else {
                    errorMsg.append(data.getString("errorMsg"));
                    retCode.append(ret);
                }
            } catch (Exception e) {
                errorMsg.append(dataErrorMsg);
                retCode.append("");
            }
        } else {
            errorMsg.append(networkErrorMsg);
            retCode.append("");
        }
        return false;
    }

    /**
     * Sends a comment's new state taken from record: status as shared, name as fileKey, and a
     * version one above record.latestVersion. record itself is not modified, so after a true
     * return latestVersion still holds the old number.
     */
    public boolean updateComment(String projectId, String drawingId, VersionRecord record, StringBuffer remark, StringBuffer retCode, StringBuffer errorMsg)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/comment/updateComment");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", drawingId);
        request.addParam("shared", String.valueOf(record.status));
        request.addParam("fileKey", record.name);
        // For example, latestVersion 3 is sent as "4", and latestVersion 0 as "1".
        request.addParam("version", String.valueOf(record.latestVersion + 1));
        // 发送同步请求
        RequestStatus status = new RequestStatus();
        JSONObject data = request.sendSync(status);
        if (status.isSuccess()) {
            try {
                String ret = data.getString("ret");
                if (ret.equals("0")) {
                    // 填充日志
                    remark.append(data.getString("record"));
                    return true;
                } else {
                    errorMsg.append(data.getString("errorMsg"));
                    retCode.append(ret);
                }
            } catch (Exception e) {
                errorMsg.append(dataErrorMsg);
                retCode.append("");
            }
        } else {
            errorMsg.append(networkErrorMsg);
            retCode.append("");
        }
        return false;
    }

    /**
     * Fetches only the edit record string for one drawing's comments and appends it to remark. Its
     * false case fills retCode and errorMsg the same way as the other sync methods.
     */
    public boolean getUpdateRecord(String projectId, String drawingId, StringBuffer remark, StringBuffer retCode, StringBuffer errorMsg)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/comment/getUpdateRecord");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", drawingId);
        // 发送同步请求
        RequestStatus status = new RequestStatus();
        JSONObject data = request.sendSync(status);
        if (status.isSuccess()) {
            try {
                String ret = data.getString("ret");
                if (ret.equals("0")) {
                    // 填充日志
                    remark.append(data.getString("record"));
                    return true;
                } else {
                    errorMsg.append(data.getString("errorMsg"));
                    retCode.append(ret);
                }
            } catch (Exception e) {
                errorMsg.append(dataErrorMsg);
                retCode.append("");
            }
        } else {
            errorMsg.append(networkErrorMsg);
            retCode.append("");
        }
        return false;
    }

    // 修改项目名称
    public void changeProjectInfo(String projectId, String projectName, final ResultCallback<Void> callback)
    {
        // Renames a project by sending projectName for projectId. Only ret is checked, and no
        // local DrawingInfo is updated.
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/changeInfo");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("projectName", projectName);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Asks the server to restore one project. Success depends only on ret, and no cached project
     * list is refreshed here.
     */
    public void restoreProject(String projectId, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/restore");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    // 将一个项目移往回收站
    public void moveProjectToRecycleBin(String projectId, final ResultCallback<Void> callback)
    {
        // Moves one project to the recycle bin. Nothing local changes on success;
        // listRecycleBinProjects can read the bin back.
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/putInRecycleBin");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    // 彻底删除一个项目
    public void deleteProjectCompletely(String projectId, final ResultCallback<Void> callback)
    {
        // Permanently deletes one project. Success depends only on ret.
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/deleteCompletely");
        addUserParams(request);
        // The single id is sent as is under the key projectIdList, with no separator or wrapping
        // added.
        request.addParam("projectIdList", projectId);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Parses projects the same way as listProjects, except the reply has no records object, so no
     * DrawingInfo here gets a remark. It appends to result without clearing it.
     */
    public void listRecycleBinProjects(final List<DrawingInfo> result, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/listRecycleBin");
        addUserParams(request);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        JSONArray projects = data.getJSONArray("projects");
                        int count = projects.length();
                        for (int i = 0; i < count; ++i) {
                            JSONObject projectJson = projects.getJSONObject(i);
                            DrawingInfo info = new DrawingInfo();
                            info.name = projectJson.getString("id");
                            info.path = projectJson.getString("name");
                            info.type = projectJson.getString("createTime");
                            info.checksum = projectJson.getString("rootCatalogueId");
                            info.fileCount = projectJson.getInt("drawingNumber");
                            info.entryCount = projectJson.getInt("userNumber");
                            // As in listProjects, the capacity fields are read only when
                            // projectType is present and isFinished() then holds.
                            if (projectJson.has("projectType")) {
                                info.state = projectJson.getInt("projectType");
                                if (info.isFinished()) {
                                    info.description = projectJson.getString("authorityEndDate");
                                    info.sizeBytes = projectJson.getInt("drawingCapacity");
                                    info.pageCount = projectJson.getInt("userCapacity");
                                }
                            }

                            // 添加指定的内容项目
                            result.add(info);
                        }

                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Removes a user from a project. The only id sent besides the identity parameters is
     * projectId, so the user who leaves is the one addUserParams identifies.
     */
    public void quitProject(String projectId, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/user/quitProject");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Sends the same endpoint and parameters as putDrawingInRecycleBin. On success it likewise
     * appends the reply's record to record before onSuccess(null).
     */
    public void recycleDrawing(String projectId, String drawingId, StringBuffer record, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/drawing/putInRecycleBin");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", drawingId);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        record.append(data.getString("record"));
                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Appends the project's recycled drawings to result as flat CloudFileInfo entries, with no
     * tree nodes and no parentId, and does not clear result first.
     */
    public void listRecycleBinDrawings(String projectId, final List<CloudFileInfo> result, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/drawing/listRecycleBin");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0")) {
                        // 加载成功则更新收到的文件内容
                        JSONArray drawings = data.getJSONArray("drawings");
                        int count = drawings.length();
                        for (int i = 0; i < count; ++i) {
                            JSONObject drawingJson = drawings.getJSONObject(i);
                            CloudFileInfo info = new CloudFileInfo();
                            // An isLeaf of 0 marks a folder and any other value, for example 1,
                            // marks a file.
                            info.folder = drawingJson.getInt("isLeaf") == 0;
                            info.id = drawingJson.getString("id");
                            info.name = drawingJson.getString("drawingName");
                            info.createTime = drawingJson.getString("createTime");
                            // Only files read fileSize, so a folder entry without fileSize parses
                            // fine, while a file without it fails the whole call with
                            // dataErrorMsg.
                            if (!info.folder) {
                                info.fileSize = drawingJson.getInt("fileSize");
                            }
                            result.add(info);
                        }

                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Renames a drawing by id. The new name is not written to any local node; only the reply's
     * record is appended to record.
     */
    public void renameDrawing(String projectId, String drawingId, String drawingName, StringBuffer record, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/drawing/rename");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", drawingId);
        request.addParam("drawingName", drawingName);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        // 填充日志
                        record.append(data.getString("record"));

                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * record is appended only on success. On any failure it is left as the caller passed it.
     */
    public void putDrawingInRecycleBin(String projectId, String drawingId, StringBuffer record, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/drawing/putInRecycleBin");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", drawingId);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        // 填充日志
                        record.append(data.getString("record"));

                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Permanently deletes one drawing, sending its id under drawingIdList. Unlike
     * putDrawingInRecycleBin and restoreDrawing, it reads no record string from the reply.
     */
    public void deleteDrawingCompletely(String projectId, String drawingId, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/drawing/deleteCompletely");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingIdList", drawingId);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Restores one drawing from the recycle bin and, on success, appends the reply's record to
     * record.
     */
    public void restoreDrawing(String projectId, String drawingId, StringBuffer record, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/drawing/restore");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("drawingId", drawingId);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        // 填充日志
                        record.append(data.getString("record"));

                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Creates a catalogue under parentId. On success record is marked as a folder and gets the
     * reply's id, parentId, drawingName and createTime, and remark receives the reply's record.
     */
    public void addCatalogue(String projectId, String parentId, String catalogueName, final CloudFileInfo record,
                             StringBuffer remark, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/drawing/addCatalogue");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("parentId", parentId);
        request.addParam("catalogueName", catalogueName);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        JSONObject catalogueJson = data.getJSONObject("catalogue");
                        // folder is set before the field reads below, so a reply missing a
                        // catalogue field leaves record marked as a folder with only some of its
                        // fields filled.
                        record.folder = true;
                        record.id = catalogueJson.getString("id");
                        record.parentId = catalogueJson.getString("parentId");
                        record.name = catalogueJson.getString("drawingName");
                        record.createTime = catalogueJson.getString("createTime");
                        // The record string is read after every catalogue field, so remark is
                        // appended only when the whole catalogue object was readable.
                        String record_out = data.getString("record");
                        remark.append(record_out);
                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Refreshes one node of the tree. It asks for drawings under parentId with ifRecursive set,
     * removes that node's current children, and parses the reply back into the same tree with
     * parseDrawingTree, which follows nested children arrays.
     */
    public void loadDrawingsByParent(final TreeCache tree, final String parentId, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/drawing/getDrawingsByParentId");
        addUserParams(request);
        request.addParam("projectId", tree.getName());
        request.addParam("parentId", parentId);
        // ifRecursive is always sent as "1".
        request.addParam("ifRecursive", "1");
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        // 加载成功后，刷新节点，先删除之前的所有子节点
                        TreeNode parentNode = tree.getNode(parentId);
                        // If parentId is not in the tree, the removal is skipped but the reply's
                        // drawings are still parsed into the tree.
                        if (parentNode != null) {
                            int count = parentNode.getChildCount();
                            // Walks from the last child index down to 0 through i-1, so the
                            // indexes still to visit stay valid even if removeNode shrinks the
                            // child list. With 3 children it removes index 2, then 1, then 0.
                            for (int i = count; i >= 1; --i) {
                                TreeNode childNode = parentNode.getChild(i-1);
                                tree.removeNode(childNode);
                            }
                        }

                        // 加载成功则更新收到的文件内容
                        JSONArray drawings = data.getJSONArray("drawings");
                        // The old children are already gone, so if parsing throws, the node may
                        // end up with fewer children than before and the caller gets dataErrorMsg.
                        parseDrawingTree(tree, drawings);

                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Registers a drawing whose fileKey is info.remotePath as a file under info.parentId. On
     * success info.id and info.createTime come from the reply, remark gets the record, and the new
     * id is passed to the TransferCallback.
     */
    public void addDrawing(String projectId, final CloudFileInfo info, StringBuffer remark, final TransferCallback callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/drawing/addDrawing");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.addParam("parentId", info.parentId);
        request.addParam("drawingName", info.name);
        // fileSize goes out as a decimal string. info must already hold parentId, name,
        // fileType and remotePath.
        request.addParam("fileSize", String.valueOf(info.fileSize));
        request.addParam("fileType", info.fileType);
        request.addParam("fileKey", info.remotePath);

        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        JSONObject drawingJson = data.getJSONObject("drawing");
                        info.id = drawingJson.getString("id");
                        info.createTime = drawingJson.getString("createTime");
                        // 填充日志
                        remark.append(data.getString("record"));
                        // Unlike the ResultCallback methods, success hands the new drawing id to
                        // the callback instead of null.
                        callback.onSuccess(info.id);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Appends the project's staff list to result, mapping id to key, mobile to name and name to
     * value. result is not cleared first.
     */
    public void listEntStaffs(String projectId, final List<PageInfo> result, final ResultCallback<Void> callback)
    {
        ApiRequest request = new ApiRequest("https://api.plansync.example/project/user/listEntStaffs");
        addUserParams(request);
        request.addParam("projectId", projectId);
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject data, String payload) {
                try {
                    String ret = data.getString("ret");
                    if (ret.equals("0"))
                    {
                        // 填充人员信息
                        JSONArray items = data.getJSONArray("staffs");
                        int count = items.length();
                        for (int i = 0; i < count; ++i)
                        {
                            JSONObject item = items.getJSONObject(i);
                            PageInfo user = new PageInfo();
                            user.key = item.getString("id");
                            user.name = item.getString("mobile");
                            user.value = item.getString("name");
                            // The reply carries no authority for staff, so size is fixed at 0
                            // rather than read.
                            user.size = 0;
                            result.add(user);
                        }

                        callback.onSuccess(null);
                    }
                    else
                    {
                        String msg = data.getString("errorMsg");
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    callback.onError("", dataErrorMsg);
                }
            }

            @Override
            public void onStatus(int code) {
                callback.onError("", networkErrorMsg);
            }
        });
    }

    /**
     * Adds the four identity parameters that every request here starts with. It reads the current
     * user from GApplication on each call, so a new login or token applies to the next request
     * built.
     */
    public final void addUserParams(ApiRequest request)
    {
        // 填充用户信息
        request.addParam("userId", GApplication.getUserInfo().userId);
        request.addParam("token", GApplication.getUserInfo().cadToken);
        // deviceType is always the fixed string "10".
        request.addParam("deviceType", "10");
        // The boolean isEnterprise is sent as "1" for true and "0" for false.
        request.addParam("isEnt", GApplication.getUserInfo().isEnterprise ? "1" : "0");
    }

    /**
     * Adds each item of drawings to tree as a TreeNode wrapping a CloudFileInfo, and recurses into
     * each folder's children. It clears nothing first, so callers reset or prune the tree
     * beforehand. Any missing key throws JSONException out to the caller and leaves the nodes
     * added so far in place.
     */
    public final void parseDrawingTree(TreeCache tree, JSONArray drawings) throws JSONException {
        int count = drawings.length();
        for (int i = 0; i < count; ++i) {
            JSONObject drawingJson = drawings.getJSONObject(i);
            CloudFileInfo info = new CloudFileInfo();
            // Same isLeaf rule as elsewhere: 0 is a folder, and anything else is a file.
            info.folder = drawingJson.getInt("isLeaf") == 0;
            info.id = drawingJson.getString("id");
            info.parentId = drawingJson.getString("parentId");
            info.name = drawingJson.getString("drawingName");
            info.createTime = drawingJson.getString("createTime");
            if (info.folder) {
                TreeNode node = new TreeNode(info);
                // The folder's node is added before its children are parsed, so in this
                // depth-first walk each parent reaches the tree ahead of its children. Recursion
                // depth equals folder nesting depth.
                tree.addNode(node);
                // Each folder must carry a children array, which may be empty; without it the
                // whole parse fails.
                parseDrawingTree(tree, drawingJson.getJSONArray("children"));
            } else {
                // Only files carry fileType, fileSize and fileKey. fileKey is stored as
                // remotePath, the same field addDrawing sends out as fileKey.
                info.fileType = drawingJson.getString("fileType");
                info.fileSize = drawingJson.getInt("fileSize");
                info.remotePath = drawingJson.getString("fileKey");
                TreeNode node = new TreeNode(info);
                tree.addNode(node);
            }
        }
    }
}
