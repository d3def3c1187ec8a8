/*
 * Passes a result straight through to the wrapped callback without touching shared state, and
 * forwards failures unchanged.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class ProjectForwardCallback implements SyncCallback {
    final CloudFileManager owner;
    final SyncCallback callback;

    ProjectForwardCallback(CloudFileManager owner, SyncCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        forwardSuccess((Void) result);
    }

    public void onFailure(String errorCode, String errorMessage) {
        callback.onFailure(errorCode, errorMessage);
    }

    /**
     * Success carries the same Void value on to the caller.
     */
    public void forwardSuccess(Void result) {
        callback.onSuccess(result);
    }
}
