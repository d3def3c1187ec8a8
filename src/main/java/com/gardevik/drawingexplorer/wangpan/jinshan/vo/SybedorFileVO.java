/*
 * Serializable value object holding one file or folder entry's metadata and local state flags as
 * public fields, with no behaviour of its own.
 */
package com.gardevik.drawingexplorer.wangpan.jinshan.vo;

import java.io.Serializable;
import java.util.Date;

public class SybedorFileVO implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = -4152548400145398829L;

	/**
	 * Leaves every field at its default: null, 0 or false.
	 */
	public SybedorFileVO() {

	}

	public String file_id;

	public String name;

	public String sha1;

	public String rev;

	public long size;

	public Date create_time;

	public Date modify_time;

	public String path;

	public boolean is_deleted;

	public String parentFileid;

	public String parentPath;

	public int index;

	public boolean isDirectory;

	public boolean isFile;

	public boolean isDownload;

	public boolean isDownloading;

	public boolean isNew;

}
