/*
 * Generic callback that reports either a typed result or an error code and message.
 */
package com.gardevik.drawingexplorer.cloud.core;

public interface CommonCallBack<T> {
	void onSuccess(T result);
	void onFailure(String errcode, String errmsg);
}
