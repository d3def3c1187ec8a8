/*
 * Completes addUser by copying the created user's userId, accountName, userName and authority into
 * the caller's UploadTask, then calling onSuccess with null. The caller reads the result from that
 * object. Fields are written one at a time, so a missing field leaves the task partly filled while
 * the JSON error text is reported. Any status other than "0" forwards the server's code and
 * errorMsg.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONObject;

class UserInfoCallback implements RequestListener {
    final CloudProjectApi owner;
    final UploadTask user;
    final SyncCallback callback;
    
    UserInfoCallback(CloudProjectApi owner, UploadTask user, SyncCallback callback) {
        this.owner = owner;
        this.user = user;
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
                JSONObject user_info = response.getJSONObject("user");
                
                user.id = user_info.getString("userId");
                user.name = user_info.getString("accountName");
                user.message = user_info.getString("userName");
                user.state = user_info.getInt("authority");
                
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
