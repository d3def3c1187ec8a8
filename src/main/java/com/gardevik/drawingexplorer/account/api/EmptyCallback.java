/*
 * Listener for fire-and-forget requests from sendRawRequest: the outcome and the response body are
 * both discarded, and the stored owner is never read.
 */
package com.gardevik.drawingexplorer.account.api;

import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONObject;

class EmptyCallback implements RequestListener {

    final AccountApi owner;

    EmptyCallback(AccountApi owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(JSONObject object, String content) {
    }
}
