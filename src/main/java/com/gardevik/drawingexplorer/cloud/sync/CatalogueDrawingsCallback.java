/*
 * Refreshes one catalogue's contents in a ProjectTree. On ret "0" it removes every current child
 * of that catalogue from the tree, then feeds the reply's drawings array to the service's
 * parseDrawingNodes and reports success.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardevik.drawingexplorer.network.RequestListener;

class CatalogueDrawingsCallback implements RequestListener {
    final CloudProjectApi service;
    final ProjectTree tree;
    final String catalogueId;
    final SyncCallback callback;

    CatalogueDrawingsCallback(CloudProjectApi service, ProjectTree tree, String catalogueId, SyncCallback callback){
        this.service = service;
        this.tree = tree;
        this.catalogueId = catalogueId;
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
                CatalogueNode node = tree.findNode(catalogueId);
                // A catalogue id that is not in the tree's id map gives null; in that case nothing
                // is removed, but the drawings are still parsed in.
                if(node != null){
                    int count = node.getChildCount();
                    // The loop runs from the last index down because tree.removeNode also takes
                    // the child out of this node's list when its parentId is this catalogue. With
                    // 3 children it removes index 2, then 1, then 0, so no index shifts under the
                    // loop.
                    for(int i = count; i >= 1; i--){
                        CatalogueNode child = node.getChild(i - 1);
                        tree.removeNode(child);
                    }
                }
                JSONArray array = result.getJSONArray("drawings");
                service.parseDrawingNodes(tree, array);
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
