/*
 * Gets an OSS request signature from the app's auth server instead of signing locally. It builds
 * the string to sign, posts it with the user's id and token, and returns the token the server
 * sends back.
 */
package com.gardevik.drawingexplorer;

import com.aliyun.mbaas.oss.model.TokenGenerator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class SignTokenGenerator extends TokenGenerator {

	@Override
	public String generateToken(String method, String Content_MD5, String type,
			String date, String ossHeaders, String md5Resource) {
		GCloudFileOperator.clearErrors();
		String responseData = "";

		// Method, Content-MD5, type and date each end in a newline, and the OSS headers and
		// resource follow with no separator between them.
		StringBuilder sb = new StringBuilder();
		sb.append(method).append("\n");
		sb.append(Content_MD5).append("\n");
		sb.append(type).append("\n");
		sb.append(date).append("\n");
		sb.append(ossHeaders);
		sb.append(md5Resource);
		String content = sb.toString();

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("content", content));
		pairs.add(new BasicNameValuePair("userId", GApplication.getInstance()
				.userId));
		pairs.add(new BasicNameValuePair("token", GApplication.getInstance().cadToken));
		pairs.add(new BasicNameValuePair("deviceType", "10"));

		JSONObject object = GCloudFileOperator.executePost(GCloudFileOperator.getauth(), pairs);
		try {
			String returnCode = object.getString("ret");
			// Return code "0" means success. Any other code leaves an empty token and records the
			// code and message in the shared fields that FileDownloadCallback reports on failure.
			if (returnCode.equals("0")) {
				responseData = object.getString("token");
			} else {
				GCloudFileOperator.errorCode = returnCode;
				GCloudFileOperator.errorMsg = object.getString("errorMsg");
			}
		} catch (Exception e) {
		}
		// A parse error or a missing field also yields the empty string.
		return responseData;
	}
}
