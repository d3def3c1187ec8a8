/*
 * Callback pair for asynchronous requests, run on the thread whose Handler was captured when the
 * request started.
 */
package com.gardevik.drawingexplorer.net;

import org.json.JSONObject;

public interface GHttpRequstListener {
	/**
	 * Receives both the parsed JSON and the raw reply text it was parsed from.
	 */
	public void onSuccess(JSONObject jsonObj,String stringResult);
	public void onFailure();
}
