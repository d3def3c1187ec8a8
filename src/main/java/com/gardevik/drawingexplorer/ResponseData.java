/*
 * Result record for cloud file operations, starting with return code "0", empty error strings and
 * index -1.
 */
package com.gardevik.drawingexplorer;

import java.util.List;

public class ResponseData {
	final GCloudFileOperator owner;
	/** 返回码 */
	public String returnCode;
	/** 错误码 */
	public String errorCode;
	/** 错误信息 */
	public String errorMessage;

	public List items;

	public int index;

	public int total;

	public ResponseData(GCloudFileOperator owner) {
		this.owner = owner;
		index = -1;
		returnCode = "0";
		errorCode = "";
		errorMessage = "";
	}
}
