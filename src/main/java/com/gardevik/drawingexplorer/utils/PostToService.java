/*
 * Sends HTTP POST requests and returns the response body as a string, or null when the device is
 * offline, the status is not 200 or an exception is caught. PostRequest uses Commons HttpClient.
 * With a non-empty file it builds a multipart body holding the file plus the ispic and belongid
 * values, and it reports upload progress to the given Handler. Otherwise it sends each non-null
 * map entry as a form parameter. postRequest uses the HttpComponents client to post one
 * Java-serialized object, either the list or the single user object as chosen by isRecord, with
 * 3-second connect and read timeouts. Both methods block and take everything they need as
 * arguments.
 */
package com.gardevik.drawingexplorer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class PostToService {
	private Context mContext;
	private Map<String, String> valueMap;
	private File file;
	private Handler mHandler;
	private String url;

	public PostToService(Context mContext, Map<String, String> valueMap,
			File file, Handler mHandler, String url) {
		super();
		mContext = this.mContext;
		valueMap = this.valueMap;
		file = this.file;
		mHandler = this.mHandler;
		url = this.url;
	}

	public PostToService() {
		super();
	}

	private Context getApplicationContext() {
		return null;
	}

	/**
	 * Returns the body of a 200 response, or null in every other case; the connection is released
	 * on every path that got past the connectivity check.
	 */
	public String PostRequest(Context context, Map<String, String> valueMap,
			File file, final Handler mHandler, String url)
			throws FileNotFoundException {
		String result = null;

		// Offline is detected before any client or request is created, so nothing needs releasing
		// on this return.
		if (!NetworkUtil.isConnected(context)) {
			return null;
		}

		HttpClient client = new HttpClient();
		PostMethod filePost = new PostMethod(url);
		// The charset applies to the form parameters added in the non-file branch as well as to
		// the multipart parts.
		filePost.getParams().setParameter(
				HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");

		try {
			// An empty or missing file falls through to the form branch. In this branch valueMap
			// must be non-null, because get is called on it directly.
			if (file != null && file.exists() && file.length() > 0) {
				Part[] parts = {
						new FilePart("filedata", file),
						new StringPart("ispic", valueMap.get("ispic")),
						new StringPart("belongid", valueMap.get("belongid"),
								"utf-8") };
				filePost.setRequestEntity(new ProgressMultipartEntity(parts,
						filePost.getParams(),
						new ProgressListener() {
							@Override
							public void onProgress(long num) {
								System.out.println(num);
								// Message.obtain takes a pooled message, so one is created for
								// each progress callback without a fresh allocation each time.
								Message msg = Message.obtain();
								msg.what = 0;
								msg.obj = file.getName();
								msg.arg2 = -1;
								// arg1 holds the bytes of the request sent so far, part headers
								// included. It becomes -1 once the whole request is sent, so the
								// handler can spot completion. arg2 is always -1.
								msg.arg1 = num >= filePost.getRequestEntity().getContentLength() ? -1 : (int) num;
								mHandler.sendMessage(msg);
							}
						}));
			} else {
				// A null map or a map with only null values produces a POST with no parameters;
				// VersionValidPost relies on this by passing nulls.
				if (valueMap != null) {
					for (Map.Entry<String, String> map : valueMap.entrySet()) {
						if (map.getValue() != null) {
							filePost.addParameter(map.getKey(), map.getValue());
						}
					}
				}
			}

			// executeMethod blocks until the response arrives, so callers must be off the main
			// thread, as the AsyncTask callers are.
			int filepostStatus = client.executeMethod(filePost);
			// This early return still runs the finally block, so the connection is released.
			if (filepostStatus != HttpStatus.SC_OK) {
				return null;
			} else {
				result = filePost.getResponseBodyAsString();
			}
		} catch (HttpException e) {
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			filePost.releaseConnection();
		}

		return result;
	}

	/**
	 * If isRecord is null, unboxing it throws inside the try; the catch turns that into a null
	 * result.
	 */
	public String postRequest(Context context,
			ArrayList<UserinfoVO> volist, UserinfoVO uservo, String url,
			Boolean isRecord) {
		if (!NetworkUtil.isConnected(context)) {
			return null;
		}
		String result = null;
		HttpPost httppost = new HttpPost();
		try {
			if (isRecord) {
				httppost.setURI(new URI(url));
				// Passing true serializes the list into a byte buffer now rather than during the
				// send, so the list must be Serializable.
				HttpEntity entity = new SerializableEntity(volist, true);
				httppost.setEntity(entity);
			} else {
				httppost.setURI(new URI(url));
				httppost.setEntity(new SerializableEntity(uservo, true));
			}

			@SuppressWarnings("resource")
			org.apache.http.client.HttpClient client = new DefaultHttpClient();

			// 设置超时
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			// Both limits are 3000 ms, so a slow server yields null after about three seconds per
			// phase.
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			try {
				HttpResponse response = client.execute(httppost);
				// A non-200 status leaves result null without reading the body.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(response.getEntity());
				}
			} finally {
				// A new client is made per call, and its connection manager is shut down whether
				// execute succeeded or threw.
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
