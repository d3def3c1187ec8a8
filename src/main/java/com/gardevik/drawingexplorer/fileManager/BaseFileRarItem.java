/*
 * Holds one archive entry's file flag, size, name, path and time as public fields with matching
 * getters and setters. Entries sort by display name, ignoring case, by the same rule as
 * BaseFileItem.
 */
package com.gardevik.drawingexplorer.fileManager;

public class BaseFileRarItem implements Comparable<BaseFileRarItem>{
	

	/**
	 * An int flag that is set and read here but never tested against any value.
	 */
	public int isFile;
	public long filesize;
	public String displayText;
	public String fullPath;
	public int modifiedTime;
	
	public int getIsFile() {
		return isFile;
	}

	public void setIsFile(int isFile) {
		this.isFile = isFile;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public int getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(int modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	/**
	 * Throws IllegalArgumentException when this entry has no name, before any comparison is made.
	 */
	public int compareTo(BaseFileRarItem that) {
		if (this.displayText == null) {
			throw new IllegalArgumentException();
		}
		return displayText.compareToIgnoreCase(that.displayText);
	}
}
