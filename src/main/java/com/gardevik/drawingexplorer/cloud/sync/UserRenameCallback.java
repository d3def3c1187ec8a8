/*
 * Completes changeUserName and reads no data beyond the status. A "0" status calls onSuccess with
 * null, and any other status forwards the server's code and errorMsg. A transport failure or parse
 * exception reports the owner's network or JSON error text.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONObject;

class UserRenameCallback implements RequestListener {
    final CloudProjectApi owner;
    final SyncCallback callback;
    
    UserRenameCallback(CloudProjectApi owner, SyncCallback callback) {
        this.owner = owner;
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
