/*
 * Completes loadProjectUsers by rebuilding the project's list of users on a "0" status. The list
 * is cleared, then each user entry becomes an UploadTask holding userId in id, accountName in
 * name, userName in message and authority in state. CloudProjectApi.fetchProjectUsers uses the
 * same mapping, so the two match only if both are edited together. A parse error after the clear
 * leaves a partly rebuilt list and reports the owner's JSON error text.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

class ProjectUsersCallback implements RequestListener {
    final CloudProjectApi owner;
    final ProjectTree tree;
    final SyncCallback callback;
    
    ProjectUsersCallback(CloudProjectApi owner, ProjectTree tree, SyncCallback callback) {
        this.owner = owner;
        this.tree = tree;
        this.callback = callback;
    }
    
    @Override
    public void onFailure() {
        callback.onFailure("", owner.networkErrorMessage);
    }
    
    @Override
    public void onSuccess(JSONObject response, String data) {
        try {
            String status_code = response.getString("");
            if (status_code.equals("0")) {
                // The list is cleared only once the status is "0", so a rejected request or a
                // transport failure keeps the previous list.
                tree.clearUploads();
                
                JSONArray items = response.getJSONArray("users");
                for (int i = 0, count = items.length(); i < count; i++) {
                    JSONObject userJson = items.getJSONObject(i);
                    
                    UploadTask up = new UploadTask();
                    up.id = userJson.getString("userId");
                    up.name = userJson.getString("accountName");
                    up.message = userJson.getString("userName");
                    up.state = userJson.getInt("authority");
                    tree.addUpload(up);
                }
                
                callback.onSuccess(null);
            }
            else {
                String error_message = response.getString("errorMsg");
                callback.onFailure(status_code, error_message);
            }
        }
        catch (Exception ex) {
            callback.onFailure("", owner.jsonErrorMessage);
        }
    }
}
