/*
 * Adapts a JSON request result to a SyncCallback. The response's code goes to onSuccess, and its
 * data field, when present, is first appended to a shared buffer the callback can read.
 */
package com.gardevik.drawingexplorer;

import org.json.JSONObject;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.network.RequestListener;

final class JsonResultHandler implements RequestListener {
	final  StringBuffer buffer;
	final  SyncCallback callback;
	JsonResultHandler(StringBuffer result, SyncCallback cb) {
		buffer = result;
		callback = cb;
	}
	@Override
	public void onFailure() {
		callback.onFailure("", "");
	}
	@Override
	public void onSuccess(JSONObject obj, String rawResponse) {
		try {
			// A response without a code field throws here and ends up as onFailure with empty
			// strings.
			String code = obj.getString("code");
			if (obj.has("data")) {
				String result = obj.getString("data");
				buffer.append(result);
			}
			callback.onSuccess(code);
		} catch (Exception ex) {
			callback.onFailure("", "");
		}
	}
}
