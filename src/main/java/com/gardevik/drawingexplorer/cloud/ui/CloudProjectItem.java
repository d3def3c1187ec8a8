/*
 * Plain data holder for one cloud project row; getName returns the Name field.
 */
package com.gardevik.drawingexplorer.cloud.ui;

public class CloudProjectItem implements ICloudCompItem {
	public String Id;
	public String Name;
	public int DrawingCount;
	public int MemberCount;
	public String CreateTime;

	public String RootDirId;// 根目录Id

	public String getName() {
		return Name;
	}
}
