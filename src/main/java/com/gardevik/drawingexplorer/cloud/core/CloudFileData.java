/*
 * Plain record of one file or directory, linked to its parent by ParentId.
 */
package com.gardevik.drawingexplorer.cloud.core;

public class CloudFileData {
	public String Id;
	public String ParentId;
	public String Name;
	public String FileType;
	public boolean IsDir;
	public String OSSPath;
	public String CreateTime;
	public int FileSize;
}
