/*
 * Sends an ApiRequest's POST on a background thread with the same encoding and timeouts as
 * executeSync. It then posts the outcome through the Handler captured in executeAsync, so listener
 * methods run on that handler's thread and not here. A 200 status with a parsable JSON body posts
 * DeliverSuccess; any other status or any exception falls through to DeliverFailure.
 */
package com.gardevik.drawingexplorer.network;

import android.os.Handler;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class RequestThread extends Thread {
	
	final Handler handler;
	final ApiRequest request;
	final RequestListener listener;
	
	RequestThread(ApiRequest request,Handler handler,RequestListener listener){
		this.request = request;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run(){
		HttpClient httpClient = null;
		try {
			
			// The local request is the HTTP message and hides the field, so this.request refers to
			// the ApiRequest.
			HttpPost request = new HttpPost(this.request.url);
			if(this.request.params != null){
				request.setEntity(new UrlEncodedFormEntity(this.request.params,"utf-8"));
			}
			
			request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);	
			request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);	
			
			httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(request);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				HttpEntity entity = response.getEntity();
				byte[] responseBytes = EntityUtils.toByteArray(entity);
				String ret = new String(responseBytes,"UTF-8");
				
				JSONObject json = new JSONObject(ret);
				
				handler.post(new DeliverSuccess(this,json,ret));
				// Returning skips the failure post below; the finally block still shuts down the
				// client.
				return;
			}
		} catch (Exception e) {
		} finally {
			if(httpClient != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		handler.post(new DeliverFailure(this));
	}
	
}
