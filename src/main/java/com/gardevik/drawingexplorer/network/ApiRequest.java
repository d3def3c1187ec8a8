/*
 * Holds a target URL and form parameters and sends them as a UTF-8 url-encoded POST, either
 * blocking in executeSync or on a RequestThread through executeAsync. A response counts as a
 * success only when the status is 200 and the body parses as a JSON object.
 */
package com.gardevik.drawingexplorer.network;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ApiRequest {
	
	String url;
	/**
	 * Stays null until the first addParam, so a request with no parameters is posted without a
	 * body.
	 */
	List params = null;
	
	public ApiRequest(String url){
		this.url = url;
	}
	
	/**
	 * Returns the parsed object, or null on any non-200 status or any exception. Exceptions are
	 * swallowed, so null plus FAILURE in status is the only sign of errors such as a timeout. The
	 * status argument may be null.
	 */
	public JSONObject executeSync(RequestStatus status){
		
		HttpClient httpClient = null;
		try {
			
			HttpPost request = new HttpPost(url);
			if(params != null){
				request.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
			}
			
			// 5 seconds to connect and 10 seconds of allowed silence while reading.
			request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);	
			request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);	

			httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(request);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				HttpEntity entity = response.getEntity();
				byte[] responseBytes = EntityUtils.toByteArray(entity);
				String ret = new String(responseBytes,"UTF-8");
				
				JSONObject json = new JSONObject(ret);
				
				if(status != null){
					status.setStatus(RequestStatus.SUCCESS);
				}
				return json;
			}
			
		} catch (Exception e) {
		} finally {
			// A new client is built for each call, and its connection manager is shut down on
			// every exit path, including success.
			if(httpClient != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		if(status != null){
			status.setStatus(RequestStatus.FAILURE);
		}
	
		return null;
	}
	
	public void executeAsync(RequestListener listener){
		// new Handler() binds to the calling thread's Looper, so executeAsync must be called on a
		// thread that has one. The listener methods then run on that thread.
		Handler handler = new Handler();
		new RequestThread(this,handler,listener).start();
	}
	
	public void addParam(String key,String value){
		if(params ==  null){
			params = new ArrayList();
		}
		// Duplicate keys are kept as separate pairs and sent in insertion order.
		params.add(new BasicNameValuePair(key, value));
	}
	
}
