package com.gardevik.drawingexplorer;

import app.cache.tree.ResultCallback;
import app.ui.net.ApiRequest;
import app.ui.net.ResponseListener;
import app.ui.dialog.AppUtils;

import org.json.JSONObject;

public class GFuncDelegate {

	/**
	 * Identity parameters sent with every API request from this class.
	 */
	public static void addCommonParams(ApiRequest request){
		request.addParam("userId", GApplication.getInstance().userId);
		request.addParam("token", GApplication.getInstance().token);
		request.addParam("deviceType", "10");
		request.addParam("serviceId", "1");
        request.addParam("isEnt", GApplication.getInstance().isEnt ? "1" : "0");
	}

	/**
	 * The response code is always passed to onSuccess, even when it signals an error. Code "3"
	 * also sets the user state flag. data is appended to out only when present. A parse error or a
	 * non-OK HTTP status calls onError with empty strings.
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
					if (code.equals("3")) {
						AppUtils.setUserState(true);
					}
					if (result.has("data")) {
						String data = result.getString("data");
						out.append(data);
					}
					callback.onSuccess(code);
				} catch (Exception ex) {
					callback.onError("", "");
				}
			}

			@Override
			public void onStatus(int statusCode) {
				callback.onError("", "");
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
