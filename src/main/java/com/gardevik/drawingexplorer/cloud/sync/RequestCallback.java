/*
 * Reports progress, a string result, or an error code with its message.
 */
package com.gardevik.drawingexplorer.cloud.sync;

public interface RequestCallback {
    void onProgress(int progress);
    void onSuccess(String result);
    void onError(String code, String message);
}
