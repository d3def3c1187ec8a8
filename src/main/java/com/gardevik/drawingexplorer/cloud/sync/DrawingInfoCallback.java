/*
 * Completes addDrawing. On a "0" status it fills drawing's id and createTime from the response's
 * drawing object, appends the record, then passes the new id to RequestCallback.onSuccess.
 * Failures go to onError with either the server's code and errorMsg or the owner's network or JSON
 * error text. A missing field after id has been written leaves the CloudFileInfo partly updated
 * while an error is reported.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONObject;

class DrawingInfoCallback implements RequestListener {
    final CloudProjectApi owner;
    final CloudFileInfo drawing;
    final StringBuffer buffer;
    final RequestCallback callback;
    
    DrawingInfoCallback(CloudProjectApi owner, CloudFileInfo drawing, StringBuffer buffer, RequestCallback callback) {
        this.owner = owner;
        this.drawing = drawing;
        this.buffer = buffer;
        this.callback = callback;
    }
    
    @Override
    public void onFailure() {
        callback.onError("", owner.networkErrorMessage);
    }
    
    @Override
    public void onSuccess(JSONObject response, String data) {
        try {
            String status_code = response.getString("");
            if (status_code.equals("0")) {
                JSONObject drawing_info = response.getJSONObject("drawing");
                drawing.id = drawing_info.getString("");
                drawing.createTime = drawing_info.getString("createTime");
                
                buffer.append(response.getString("record"));
                
                callback.onSuccess(drawing.id);
            }
            else {
                String error_message = response.getString("errorMsg");
                
                callback.onError(status_code, error_message);
            }
        }
        catch (Exception ex) {
            callback.onError("", owner.jsonErrorMessage);
        }
    }
}
