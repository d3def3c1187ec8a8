/*
 * Rebuilds a ProjectTree from a children reply. On ret "0" it empties the tree, hands
 * data.children to the service's parseDrawingNodes, stores the reply's record as the project
 * record and then reports success; other ret values fail with errorMsg.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardevik.drawingexplorer.network.RequestListener;

class CatalogueChildrenCallback implements RequestListener {
    final CloudProjectApi service;
    final ProjectTree tree;
    final SyncCallback callback;

    CatalogueChildrenCallback(CloudProjectApi service, ProjectTree tree, SyncCallback callback){
        this.service = service;
        this.tree = tree;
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
                // Clearing comes first, so a reply whose data or children is missing still leaves
                // the tree empty when the JSON error is reported.
                tree.clearNodes();
                JSONArray array = result.getJSONObject("data").getJSONArray("children");
                service.parseDrawingNodes(tree, array);
                tree.setRecord(result.getString("record"));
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
