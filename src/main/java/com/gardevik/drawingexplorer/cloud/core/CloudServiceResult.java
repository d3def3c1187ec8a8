/*
 * Outcome of a cloud service call: a success flag plus an error code and message.
 */
package com.gardevik.drawingexplorer.cloud.core;

public class CloudServiceResult {
	public boolean IsSucceed;
	public String ErrorCode;
	public String ErrorMessage;
}
