/*
 * Wraps a File as a list entry, reading its name, absolute path and modification time once when it
 * is built, so later changes on disk are not seen. Subclasses set the item type and icon after
 * calling this constructor. Items sort by display name, ignoring case.
 */
package com.gardevik.drawingexplorer.fileManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseFileItem implements Comparable<BaseFileItem>{
	public static final int FI_DIR = 0;
	public static final int FI_FILE = 1;

	protected boolean selectable = true;
	
	public boolean selected;

	/**
	 * Holds FI_DIR or FI_FILE, set by the subclass constructor after the super constructor
	 * returns.
	 */
	protected int itemType;
	protected int imageID;

	protected String displayText;
	protected String fullPath;
	protected String modifiedTime;

	public BaseFileItem(File file,boolean bSelectable) {
		super();
		selectable = bSelectable;
		initItemData(file);
	}

	private void initItemData(File file) {
		this.displayText = file.getName();
		this.fullPath = file.getAbsolutePath();

		long time = file.lastModified();
		Date date = new Date(time);
		// Formats lastModified as year-month-day hour:minute; a missing file reports time 0, the
		// epoch.
		String ret = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
				.format(date);
		this.modifiedTime = ret;
	}

	public boolean canSelected() {
		return this.selectable;
	}

	public int getType() {
		return this.itemType;
	}

	public int getImageID() {
		return this.imageID;
	}

	/**
	 * Throws only when this item's name is null; a null name on the other item fails inside
	 * compareToIgnoreCase instead.
	 */
	public int compareTo(BaseFileItem that) {
		if (this.displayText == null) {
			throw new IllegalArgumentException();
		}
		return displayText.compareToIgnoreCase(that.displayText);
	}

	void setDisplayText(String text) {
		this.displayText = text;
	}
}
