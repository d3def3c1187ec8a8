/*
 * A plain holder for a file's type, name, path, modification time and level, with setters and a
 * case-insensitive name order so lists of items can be sorted.
 */
package com.gardevik.drawingexplorer.fileManager;

@SuppressWarnings("rawtypes")
public class SortableFileItem implements Comparable {
	public int type;
	public String name;
	public String path;
	public long modifiedTime;
	
	public int level;
	
	public int compareByName(SortableFileItem other) {
		// A null name can't be ordered; compareTo casts its argument, so comparing with another
		// type throws ClassCastException.
		if (this.name == null) {
			throw new IllegalArgumentException();
		} else {
			return this.name.compareToIgnoreCase(other.name);
		}
	}
	
	public void setLevel (int l){
		level = l;
		return;
	}
	
	public void setModifiedTime (long t){
		this.modifiedTime = t;
		return;
	}
	
	public void setName (String name){
		this.name = name;
		return;
	}
	
	public void setType (int t){
		this.type = t;
		return;
	}
	
	public void setPath (String p){
		this.path = p;
		return;
	}


	@Override
	public int compareTo(Object other) {
	    return compareByName((SortableFileItem)other);
	}
}
