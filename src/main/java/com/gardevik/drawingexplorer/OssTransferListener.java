/*
 * Receives transfer results: completion, whole-number percent progress, and a failure reported as
 * a code and message.
 */
package com.gardevik.drawingexplorer;

public interface OssTransferListener {

	void onComplete();

	void onProgress(int percent);

	void onFailure(String key, String value);

}
