/*
 * Plain project record; DrawingCount is overwritten by CloudProject.refreshDrawingCount.
 */
package com.gardevik.drawingexplorer.cloud.core;

public class CloudProjectData {
	public String Id;
	public String Name;
	public String CreateTime;
	public String RootDirId;
	public int MemberCount;
	public int DrawingCount;
}
