/*
 * Handles the response to deleteFile. A status of "0" appends the server's record to the caller's
 * buffer before onSuccess is called with null, so the buffer is already filled when the caller is
 * notified. Any other status passes the server's code and errorMsg to onFailure. A transport
 * failure or an unreadable response reports the owner's network or JSON error text.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONObject;

class DrawingDetailCallback implements RequestListener {
    final CloudProjectApi owner;
    final StringBuffer buffer;
    final SyncCallback callback;
    
    DrawingDetailCallback(CloudProjectApi owner, StringBuffer buffer, SyncCallback callback) {
        this.owner = owner;
        this.buffer = buffer;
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
                buffer.append(response.getString("record"));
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
