/*
 * Receives an upload's outcome: the new file id, progress, or an error.
 */
package com.gardevik.drawingexplorer.cloud.core;

public interface UploadDrawingFileCallBack {
	void onSuccess(String fileId);

	void onProgress(int progress);

	void onFailure(String errorCode, String errorMessage);
}
