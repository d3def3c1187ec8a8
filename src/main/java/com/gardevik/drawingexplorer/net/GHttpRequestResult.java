/*
 * Carries the outcome code of a blocking GHttpRequest call.
 */
package com.gardevik.drawingexplorer.net;

public class GHttpRequestResult {
	public static int HttpRequestOK 	= 0;
	public static int HttpRequstError	= 1;
	
	/**
	 * Starts as the error code, so a result the request never updates reads as a failure.
	 */
	private int code = HttpRequstError;
	
	public boolean isSuccess(){
		return code==HttpRequestOK;
	}	
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
}
