/*
 * Listener for a long-running cloud task: it receives a progress value, status text and errors.
 */
package com.gardevik.drawingexplorer.cloud.sync;

public interface ProgressCallback {
    public void onProgress(int progress);

    public void onStatus(String message);

    public void onError(String errorCode, String errorMessage);
}
