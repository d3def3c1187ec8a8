/*
 * Sends API requests carrying the user's session. addCommonParams attaches the shared fields, and
 * fetchFile posts a file id to the path from native getPath and reports the server's code through
 * a ResultCallback. checkFuncPermission adapts fetchFile for SyncCallback callers.
 */
package com.gardevik.drawingexplorer;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

import app.cache.tree.ResultCallback;
import app.ui.net.ApiRequest;
import app.ui.net.ResponseListener;
import app.ui.dialog.AppUtils;

import org.json.JSONObject;

public class GFuncDelegate {

	/**
	 * Same session fields as the OSS token generator, plus serviceId "1".
	 */
	public static void addCommonParams(ApiRequest request){
		request.addParam("userId", GApplication.getInstance().userId);
		request.addParam("token", GApplication.getInstance().cadToken);
		request.addParam("deviceType", "10");
		request.addParam("serviceId", "1");
        request.addParam("isEnt", GApplication.getInstance().isEnterprise ? "1" : "0");
	}

	/**
	 * Any "data" string in the reply is appended to out, so earlier contents of out stay in front
	 * of it.
	 */
	public static void fetchFile(int fileId, final StringBuffer out, final ResultCallback<String> callback) {
		ApiRequest request = new ApiRequest(getPath());
		addCommonParams(request);
		request.addParam("fid", String.valueOf(fileId));
		
		request.sendAsync(new ResponseListener() {
			@Override
			public void onResponse(JSONObject result, String path) {
				try {
					String code = result.getString("code");
					// Code "3" also sets the user state through AppUtils before the callback,
					// which still receives "3".
					if (code.equals("3")) {
						AppUtils.setUserState(true);
					}
					if (result.has("data")) {
						String data = result.getString("data");
						out.append(data);
					}
					// onSuccess receives every code the server returns, not only a success code,
					// so the caller must inspect it.
					callback.onSuccess(code);
				} catch (Exception ex) {
					// A reply without "code" and a non-success HTTP status are both reported as
					// onError with empty strings.
					callback.onError("", "");
				}
			}

			@Override
			public void onStatus(int statusCode) {
				callback.onError("", "");
			}
		});
	}
	
	
	/**
	 * fetchFile for callers that take the answer through a SyncCallback: the server's code goes
	 * to onSuccess, an error to onFailure.
	 */
	public static void checkFuncPermission(int funcId, StringBuffer out, final SyncCallback callback) {
		// funcId is sent as the "fid" parameter.
		fetchFile(funcId, out, new ResultCallback<String>() {
			@Override
			public void onSuccess(String code) {
				callback.onSuccess(code);
			}

			@Override
			public void onError(String message, String details) {
				callback.onFailure(message, details);
			}
		});
	}

	public static native String getPath();
    public native static String getPath2();
    public native static String getKey();
    public native static String getKey2();
    public native static String getKey3();
    public native static int getCode(int i);
}
