/*
 * Maps the server's reply to a catalogue request onto SyncCallback: a ret of "0" succeeds with a
 * null result, and any other ret fails with that code and the reply's errorMsg.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import org.json.JSONObject;

import com.gardevik.drawingexplorer.network.RequestListener;

class CatalogueActionCallback implements RequestListener {
    final CloudProjectApi service;
    final SyncCallback callback;

    CatalogueActionCallback(CloudProjectApi service, SyncCallback callback){
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        callback.onFailure("", service.networkErrorMessage);
    }

    @Override
    public void onSuccess(JSONObject result, String requestTag) {
        // A missing ret or errorMsg, or an exception thrown by the callback itself inside this
        // block, lands in the catch and is reported with an empty code.
        try{
            String ret = result.getString("ret");
            if (ret.equals("0")){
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
