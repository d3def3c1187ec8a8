/*
 * Row data for one recycle bin project; selected starts false and is flipped by row taps and by
 * select-all.
 */
package com.gardevik.drawingexplorer.cloud.ui;

class RecycleBinProjectItem {
	final RecycleBinDialog dialog;
	public String projectId;
	public String projectName;
	public String createTime;
	public int drawingCount;
	public int memberCount;
	public boolean selected;
	
	RecycleBinProjectItem(RecycleBinDialog recyclebindialog) {
		dialog = recyclebindialog;
		selected = false;
	}
}
