/*
 * Download callback that reports progress values, then a result string or an error code and
 * message.
 */
package com.gardevik.drawingexplorer.cloud.core;

public interface DownloadDrawingFileCallBack {
	void onProgress(int cur_pro);
	void onSuccess(String result);
	void onFailure(String errcode, String errmsg);
}
