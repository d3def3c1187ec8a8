/*
 * Holds a file's or directory's name, absolute path and formatted modification time, all filled
 * from a File by setFile. Entries are ordered case-insensitively by name, so lists of them can be
 * sorted with Collections.sort.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.annotation.SuppressLint;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class FileEntry implements Comparable {
	protected String name;

	protected String path;
	  
	protected String modifiedText;
	  
	protected int type; 
	 
	protected int fileCount; 
	 
	public boolean selected;
	 
	protected boolean isDirectory = true;
	  
	public FileEntry(File file, boolean isDirectory) {
		this.isDirectory = isDirectory;
		setFile(file);
	}
	  
	public int getType() {
		return this.type;
	}
	  
	public int compareByName(FileEntry other) {
		// An entry with a null name cannot be ordered, so it is rejected before comparing.
		if (this.name == null) {
			throw new IllegalArgumentException();
		} else {
			return this.name.compareToIgnoreCase(other.name);
		}
	}
	  
	public void setFile(File file)
	{
	    String fileName = file.getName();
	    this.name = fileName;
	    this.path = file.getAbsolutePath();

	    long modifiedTime = file.lastModified();
	    Date date = new Date(modifiedTime);
	    // A fixed pattern with the CHINA locale keeps digits and separators the same whatever the
	    // device locale is; the time zone is still the device default.
	    DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
	    this.modifiedText=fmt.format(date);    
	}
	  
	void setName(String name) {
	    this.name = name;
	}
	
	public int getFileCount() {
	    return this.fileCount;
	}
		
	public String getPath() {
		return this.path;
	}
	
	/**
	 * The argument is cast, so comparing with an object that is not a FileEntry throws
	 * ClassCastException.
	 */
	public int compareTo(Object other) {
	    return compareByName((FileEntry)other);
	}
}
