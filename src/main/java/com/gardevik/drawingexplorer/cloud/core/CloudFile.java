/*
 * Wraps one file record as a tree node whose children are kept in insertion order. The node holds
 * the record it was given, not a copy, so rename changes that same record.
 */
package com.gardevik.drawingexplorer.cloud.core;

import java.util.ArrayList;
import java.util.List;

public class CloudFile {
	private CloudFileData data;
	private List<CloudFile> childList;
	public CloudFile(CloudFileData filedata){
		data = filedata;
		childList = new ArrayList<CloudFile>();
	}
	
	public CloudFileData data(){
		return data;
	}
	
	public void clearChildren(){
		// Recurses first so that every descendant's list is emptied, not just the direct children
		// of this node.
		for(CloudFile file : childList){
			file.clearChildren();
		}
		childList.clear();
	}
	
	public String id(){
		return data.Id;
	}
	
	public boolean isDir(){
		return data.IsDir;
	}
	
	public void rename(final String name){
		data.Name = name;
	}
	
	public int childrenCount(){
		return childList.size();
	}
	
	public CloudFile getChildByIndex(final int index){
		// An out-of-range index, such as -1 or the current size, yields null instead of throwing.
		return (index>-1 && index<childList.size()) ? childList.get(index) : null;
	}
	
	public void addChild(final CloudFile child){
		childList.add(child);
	}
	
	public void removeChild(final CloudFile child){
		// Removes the first entry equal to child; nothing happens if it is absent.
		childList.remove(child);
	}
}
