/*
 * Copies the record from a successful reply into a StringBuffer owned by the caller before calling
 * onSuccess(null); a nonzero ret is forwarded with its errorMsg.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import org.json.JSONObject;

import com.gardevik.drawingexplorer.network.RequestListener;

class RecordBufferCallback implements RequestListener {
    final CloudProjectApi service;
    final StringBuffer buffer;
    final SyncCallback callback;

    RecordBufferCallback(CloudProjectApi service, StringBuffer buffer, SyncCallback callback){
        this.service = service;
        this.buffer = buffer;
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
                String record = result.getString("record");
                // The record is appended, not assigned: an empty buffer ends up holding exactly
                // the record, while a buffer holding "x" keeps that prefix.
                buffer.append(record);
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
