/*
 * Sends form-encoded POST requests and parses the reply body as JSON. addParam collects the
 * name-value pairs that both request methods send, so parameters must be added before either one
 * is called. The blocking method returns the JSON and sets an optional GHttpRequestResult. The
 * asynchronous method runs the same request on a new thread and delivers exactly one listener
 * callback through a Handler.
 */
package com.gardevik.drawingexplorer.net;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GHttpRequest {
	private String url = null;
	private List<NameValuePair> parameters = null;

	public GHttpRequest(String url) {
		this.url = url;
	}

	/**
	 * Any status other than 200, or any exception in the connection or the JSON parsing, gives
	 * null with the error code set. The client's connection manager is shut down in finally
	 * whichever way the call ends.
	 */
	public JSONObject getJsonReplyWithPostParams(GHttpRequestResult result) {
		JSONObject jsonResult = null;
		HttpClient client = null;
		try {

			HttpPost request = new HttpPost(this.url);
			if (this.parameters != null) {
				request.setEntity(new UrlEncodedFormEntity(this.parameters,
						HTTP.UTF_8));
			}
			// Allows 5000 ms to connect and 10000 ms to wait for data on the socket.
			request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			request.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10000);

			client = new DefaultHttpClient();

			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				byte[] bytesresuly = EntityUtils.toByteArray(response
						.getEntity());

				// The body is decoded as UTF-8 whatever charset the response declares.
				String stringResult = new String(bytesresuly, HTTP.UTF_8);
				jsonResult = new JSONObject(stringResult);

				if (result != null)
					result.setCode(GHttpRequestResult.HttpRequestOK);
				return jsonResult;
			}
		} catch (Exception e) {
		} finally {
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		if (result != null)
			result.setCode(GHttpRequestResult.HttpRequstError);
		return null;
	}

	public void getJsonReplyWithPostParamsAsync(final GHttpRequstListener listerner) {
		// Handler() with no Looper argument binds to the calling thread's Looper, so this method
		// must be called from a thread that has one; the callbacks then run on that thread.
		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				HttpClient client = null;
				try {
					HttpPost request = new HttpPost(url);
					if (parameters != null) {
						request.setEntity(new UrlEncodedFormEntity(
								parameters, HTTP.UTF_8));
					}
					request.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					request.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 10000);
					client = new DefaultHttpClient();

					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String stringResult = "";
						byte[] bytesresuly = EntityUtils
								.toByteArray(response.getEntity());

						stringResult = new String(bytesresuly,HTTP.UTF_8);
						final JSONObject jsonObject = new JSONObject(stringResult);

						final String result = stringResult;
						handler.post(new Runnable() {
							@Override
							public void run() {
								listerner.onSuccess(jsonObject,result);
							}
						});
						// Returning here still runs the finally block and skips the failure
						// callback below, so only onSuccess is posted.
						return;
					}
				} catch (Exception e) {
				} finally {
					if (client != null)
						client.getConnectionManager().shutdown();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listerner.onFailure();
					}
				});
			}
		}.start();
	}

	/**
	 * Creates the list when the first parameter is added; pairs keep their order and a repeated
	 * key is sent more than once.
	 */
	public void addParam(String key, String value) {
		if (this.parameters == null) {
			this.parameters = new ArrayList<NameValuePair>();
		}
		parameters.add(new BasicNameValuePair(key, value));
	}
}
