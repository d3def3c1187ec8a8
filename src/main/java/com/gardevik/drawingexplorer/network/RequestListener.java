/*
 * onSuccess gets the parsed object and the raw response text; onFailure carries no details.
 */
package com.gardevik.drawingexplorer.network;

import org.json.JSONObject;

public interface RequestListener {	
	public void onSuccess(JSONObject json, String ret);
	public void onFailure();
}
