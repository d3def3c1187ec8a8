/*
 * Fills a CloudFileInfo supplied by the caller from a catalogue detail reply and appends the
 * reply's record to a buffer supplied by the caller, so the caller reads both once onSuccess
 * fires.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import org.json.JSONObject;

import com.gardevik.drawingexplorer.network.RequestListener;

class CatalogueDetailCallback implements RequestListener {
    final CloudProjectApi service;
    final CloudFileInfo node;
    final StringBuffer buffer;
    final SyncCallback callback;

    CatalogueDetailCallback(CloudProjectApi service, CloudFileInfo node, StringBuffer buffer, SyncCallback callback){
        this.service = service;
        this.node = node;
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
                JSONObject catalogueJson = result.getJSONObject("catalogue");
                // A catalogue is always marked as a folder. The fields are set one by one, so a
                // key missing part way through leaves the earlier fields already written.
                node.folder = true;
                node.id = catalogueJson.getString("id");
                node.parentId = catalogueJson.getString("parentId");
                node.name = catalogueJson.getString("drawingName");
                node.createTime = catalogueJson.getString("createTime");
                String rc = result.getString("record");
                // The record is appended rather than replacing the buffer: a buffer holding "a"
                // plus a record "b" ends as "ab".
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
