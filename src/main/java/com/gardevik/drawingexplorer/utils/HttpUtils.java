/*
 * Sends data to a server over HTTP in two ways: postSerializable serializes either one user-info
 * object or a list into the request body and returns the response text, while uploadFile sends a
 * file with two string fields as multipart, or plain form parameters, and reports upload progress
 * to a Handler through FileUploadProgress. Both check connectivity through NetworkUtils first and
 * return null when offline, on a non-200 status, or on any caught exception. The two methods use
 * separate HTTP client libraries and share no state.
 */
package com.gardevik.drawingexplorer.utils;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * http 数据提交与文件上传
 * 
 */
public class HttpUtils {
	/**
	 * 
	 * 用序列化方式写实体数据
	 * */
	public String postSerializable(Context context, ArrayList userinfolist, UserinfoVO userinfo, String urlStr,
			Boolean isBatch) {
		HttpPost request = null;
		String reuslt = null;
		// When offline, no request is built and null is returned at once.
		if (NetworkUtils.isNetworkConnected(context)) {
			request = new HttpPost();
			try {
				// isBatch picks which argument is serialized, so the other may be null, as
				// ReportTask passes it.
				if (isBatch) {
					request.setURI(new URI(urlStr));
					request.setEntity(new SerializableEntity(userinfolist, true));
					
				} else {
					request.setURI(new URI(urlStr));
					request.setEntity(new SerializableEntity(userinfo, true));
					
				}
				
				HttpClient client = new DefaultHttpClient();
				// Connect and read timeouts are both 3000 ms, so a slow server makes execute throw
				// and the method return null.
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
				
				try {
				HttpResponse response = client.execute(request);

				// Only status 200 yields a result; for any other status the body is not read and
				// null stays.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					reuslt = EntityUtils.toString(response.getEntity());
				
				}
				} finally {
					// A fresh client is built per call, and shutting down its connection manager
					// in finally frees its connections even when execute or reading the body
					// throws.
					client.getConnectionManager().shutdown();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// null covers offline, non-200 and exceptions alike, so callers cannot tell these cases
		// apart.
		return reuslt;

	}

	/**
	 * 普通数据与文件混合数据的上传
	 * 将上传的进度反馈到handler当中
	 * */
	public String uploadFile(Context context, Map filedata, File mfile, final Handler handler, String url)
			throws FileNotFoundException {
		String result = null;
		if (NetworkUtils.isNetworkConnected(context)) {

			org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
			PostMethod post = new PostMethod(url);
			// UTF-8 is set as the method's content charset, which the plain form parameters below
			// are encoded with.
			post.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");

			try {
				// The multipart path needs an existing, non-empty file and a non-null filedata
				// map; a missing or zero-length file falls through to the plain-parameter path.
				if (mfile != null && mfile.exists() && mfile.length() > 0) {
					final File file = mfile;

					// The file goes under "filedata" and the values for "ispic" and "belongid"
					// come from the map; only belongid gets an explicit UTF-8 charset, and a
					// non-String value throws ClassCastException, caught below.
					Part[] parts = { new FilePart("filedata", file),
							new StringPart("ispic", (String) filedata.get("ispic")),
							new StringPart("belongid", (String) filedata.get("belongid"), "utf-8"), };
					// FileUploadProgress gets post so it can compare sent bytes with the request
					// entity's content length.
					ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(parts, post.getParams(),
							new FileUploadProgress(this, file, handler, post));

					post.setRequestEntity(multipartEntity);
				}
				/* 添加非文件类型的参数 */
				else if (filedata != null) {
					// Entries with null values are skipped rather than sent as empty parameters.
					Iterator<Entry<String, String>> iter = filedata.entrySet().iterator();
					while (iter.hasNext()) {
						Entry<String, String> entry = iter.next();
						if (entry.getValue() != null)

							post.addParameter(entry.getKey(), entry.getValue());
					}
				}

				int status = client.executeMethod(post);

				if (status == HttpStatus.SC_OK) {
					String resp = post.getResponseBodyAsString();
					result = resp;

				}
			} catch (HttpException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releasing in finally returns the connection whether the request succeeded,
				// failed, or threw.
				post.releaseConnection();
			}
		}

		return result;
	}
}
