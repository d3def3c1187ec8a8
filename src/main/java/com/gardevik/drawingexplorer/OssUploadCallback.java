/*
 * Receives upload events and posts each one to the given Handler, so the failure, progress and
 * completion runnables run on that handler's thread.
 */
package com.gardevik.drawingexplorer;

import android.os.Handler;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

class OssUploadCallback extends SaveCallback {
	final GCloudFileOperator operator;
	final Handler handler;
	final OssTransferListener callback;
	OssUploadCallback(GCloudFileOperator all,Handler h,OssTransferListener cb) {
		operator = all;
		handler = h;
		callback = cb;
	}
	@Override
	public void onFailure(String objectKey, OSSException exception) {
		// The error code and message are read from static fields of GCloudFileOperator rather than
		// from the exception.
		handler.post(new UploadFailureRunnable(this, GCloudFileOperator.errorCode, GCloudFileOperator.errorMsg));
	}
	@Override
	public void onProgress(String objectKey, int current, int total) {
		handler.post(new ProgressUpdateTask(this, current, total));
	}
	@Override
	public void onSuccess(String objectKey) {
		handler.post(new UploadCompleteRunnable(this));
	}
}
