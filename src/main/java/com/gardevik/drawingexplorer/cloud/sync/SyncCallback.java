/*
 * Result listener for sync steps: it receives a value, or an error code and a message.
 */
package com.gardevik.drawingexplorer.cloud.sync;

public interface SyncCallback<T> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage);
}
