/*
 * On ret "0", appends the reply's record string to a buffer supplied by the caller and then
 * reports success, so the caller reads the record from the buffer afterwards; other ret values
 * fail with errorMsg.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import org.json.JSONObject;

import com.gardevik.drawingexplorer.network.RequestListener;

class RecordAppendCallback implements RequestListener {
    final CloudProjectApi service;
    final StringBuffer buffer;
    final SyncCallback callback;

    RecordAppendCallback(CloudProjectApi service, StringBuffer buffer, SyncCallback callback){
        this.service = service;
        this.buffer = buffer; // buffer for record
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        callback.onFailure("", service.networkErrorMessage);
    }

    @Override
    public void onSuccess(JSONObject result, String requestTag) {
        try{
            String ret = result.getString("ret");
            if (ret.equals("0")){
                String rc = result.getString("record");
                // The buffer is not cleared first: one holding "ab" plus a record "cd" ends as
                // "abcd". A reply without a record leaves the buffer unchanged and fails.
                buffer.append(rc);
                callback.onSuccess(null);
            }
            else{
                String errorMsg = result.getString("errorMsg");
                callback.onFailure(ret, errorMsg);
            }
        } catch(Exception e){
            callback.onFailure("", service.jsonErrorMessage);
        }
    }
}
