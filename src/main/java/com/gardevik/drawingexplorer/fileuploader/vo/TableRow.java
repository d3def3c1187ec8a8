/*
 * Plain holder for one row of a file listing: display strings, action URLs, and flags for which
 * actions the row allows, all false unless set.
 */
package com.gardevik.drawingexplorer.fileuploader.vo;

public class TableRow {
	public String style;
	public String name;
	public String link;
	public String size;
	public String time;
	public String delete_url;
	public String download_url;

	public boolean can_browse = false;
	public boolean can_download = false;
	public boolean can_delete = false;
	public boolean can_upload = false;

	public TableRow() {
	}

	public TableRow(String style, String name, String link, String size) {
		this.style = style;
		this.name = name;
		this.link = link;
		this.size = size;
	}
}
