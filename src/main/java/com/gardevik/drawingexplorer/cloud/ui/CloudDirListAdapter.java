/*
 * Shows a cloud folder listing as one list, with the directory entries in the first positions and
 * the file entries after them. Callers fill or clear the two lists and call sort, and the list
 * view then reads them through getCount, getItem and getView. None of these methods calls
 * notifyDataSetChanged.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudDirListAdapter extends BaseAdapter {
	private Context context;
	private List<CloudDirItem> dirItemList;
	private List<CloudDirItem> fileItemList;
	
	public CloudDirListAdapter(Context context){
		this.context = context;
		dirItemList = new ArrayList<CloudDirItem>();
		fileItemList = new ArrayList<CloudDirItem>();
	}
	
	public void clear(){
		dirItemList.clear();
		fileItemList.clear();
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so a later clear() also empties the list
	 * the caller passed in.
	 */
	public void setDirItemList(List<CloudDirItem> values){
		dirItemList = values;
	}
	
	public void setFileItemList(List<CloudDirItem> values){
		fileItemList = values;
	}
	
	/**
	 * Checks directory names only, ignoring case; a null value matches nothing, but a null item
	 * name throws.
	 */
	public boolean isContainName(String value){
		for(CloudDirItem item:dirItemList){
			if(item.name.equalsIgnoreCase(value))
				return true;
		}
		return false;
	}
	
	public boolean isContainFile(String value){
		for(CloudDirItem item:fileItemList){
			if(item.name.equalsIgnoreCase(value))
				return true;
		}
		return false;
	}
	
	public void sort(){
		Collections.sort(dirItemList,new CloudItemComparator());	
		Collections.sort(fileItemList,new CloudItemComparator());
	}
	
	@Override
	public int getCount() {
		return dirItemList.size()+fileItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Files are indexed after directories: with 3 directories and 2 files, position 4 maps to
		// fileItemList.get(1). Positions past getCount() throw.
		int count = dirItemList.size();
		if(position<count)
			return dirItemList.get(position);
		else
			return fileItemList.get(position - count);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only newly built rows get the fixed 50dp height; recycled rows keep the layout they were
		// given when built.
		if(convertView == null){
			convertView = new DirItemView(context);				
			int dirItemViewHeight = GScreenAdapter.instance().dip2px(50.0f);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, dirItemViewHeight);
			convertView.setLayoutParams(params);
		}
		
		// The cast holds because this adapter only ever creates DirItemView rows.
		DirItemView dirItemView = (DirItemView)convertView;
		CloudDirItem dirItem = (CloudDirItem) getItem(position);
		dirItemView.setDirItem(dirItem);
		return dirItemView;
	}
}
