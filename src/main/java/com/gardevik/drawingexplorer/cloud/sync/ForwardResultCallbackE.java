/*
 * Relays a sync step's outcome to the next callback without any local work: onSuccess forwards the
 * result and onFailure forwards code and message unchanged.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class ForwardResultCallbackE implements SyncCallback<Void> {
    private final CloudFileManager owner;
    private final SyncCallback callback;

    ForwardResultCallbackE(CloudFileManager manager, SyncCallback next) {
        owner = manager;
        callback = next;
    }

    @Override
    public void onSuccess(Void result) {
        callback.onSuccess(result);
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
