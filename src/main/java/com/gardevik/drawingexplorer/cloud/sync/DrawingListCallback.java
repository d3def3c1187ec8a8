/*
 * Parses a drawings reply into new CloudFileInfo objects and appends them to the caller's list
 * before reporting success; the list is not cleared first, so earlier entries stay.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardevik.drawingexplorer.network.RequestListener;

class DrawingListCallback implements RequestListener {
    final CloudProjectApi service;
    final List drawings;
    final SyncCallback callback;

    DrawingListCallback(CloudProjectApi service, List drawings, SyncCallback callback){
        this.service = service;
        this.drawings = drawings;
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
                JSONArray array = result.getJSONArray("drawings");
                int count = array.length();
                for(int i = 0; i < count; i++){
                    JSONObject drawingJson = array.getJSONObject(i);
                    CloudFileInfo file = new CloudFileInfo();
                    // An isLeaf of 0 marks a folder, and any other value marks a drawing. For
                    // example, {"isLeaf":1,"fileSize":2048} gives folder false and a fileSize of
                    // 2048.
                    file.folder = (drawingJson.getInt("isLeaf") == 0);
                    file.id = drawingJson.getString("id");
                    file.name = drawingJson.getString("drawingName");
                    file.createTime = drawingJson.getString("createTime");
                    // The fileSize is read only for drawings, so folders need no fileSize, while a
                    // drawing without one fails the whole reply.
                    if(!file.folder)
                        file.fileSize = drawingJson.getInt("fileSize");
                    // Items parsed before a bad element stay in the list even though onFailure is
                    // reported.
                    drawings.add(file);
                }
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
