/*
 * Carries the parsed object and the raw body text, and passes both to the listener's onSuccess
 * when the Handler runs it.
 */
package com.gardevik.drawingexplorer.network;

import org.json.JSONObject;

class DeliverSuccess implements Runnable{
	
	final RequestThread requestThread;
	final JSONObject json;
	final String body;
	
	DeliverSuccess(RequestThread requestThread, JSONObject json, String body){
		this.requestThread = requestThread;
		this.json = json;
		this.body = body;
	}
	
	@Override
	public void run() {
		requestThread.listener.onSuccess(json,body);
	}

}
