/*
 * Adapts OSS download callbacks to an OssTransferListener. Each event is posted as a runnable to
 * the given handler, so the listener runs on that handler's thread.
 */
package com.gardevik.drawingexplorer;

import android.os.Handler;

import com.aliyun.mbaas.oss.callback.GetFileCallback;
import com.aliyun.mbaas.oss.model.OSSException;

/**
 * 类{@code FileDownloadCallback}表示文件下载的监听。
 */
class FileDownloadCallback extends GetFileCallback {

	final GCloudFileOperator operator;
	final Handler handler;
	final OssTransferListener listener;

	FileDownloadCallback(GCloudFileOperator operator, Handler handler,
			OssTransferListener listener) {
		this.operator = operator;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void onFailure(String key, OSSException e) {
		// Reports the shared error code and message from GCloudFileOperator, which
		// SignTokenGenerator sets, rather than details from the OSSException.
		final String errorCode = GCloudFileOperator.errorCode;
		final String errorMessage = GCloudFileOperator.errorMsg;
		handler.post(new DownloadFailureRunnable(this, errorCode, errorMessage));
	}

	@Override
	public void onProgress(String key, int progress, int max) {
		handler.post(new DownloadProgressRunnable(this, progress, max));
	}

	@Override
	public void onSuccess(String key, String resultPath) {
		handler.post(new DownloadCompleteRunnable(this));
	}

}
