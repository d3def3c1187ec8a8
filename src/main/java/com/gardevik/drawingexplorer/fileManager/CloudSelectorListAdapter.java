/*
 * Adapter for the cloud selector that presents folder items first, then file items, as one list.
 * The dialog clears, refills and sorts the lists, then notifies.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.cloud.ui.ItemNameComparator;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CloudSelectorListAdapter extends BaseAdapter{
	private List<CloudFileItem> folderItems;
	private List<CloudFileItem> fileItems;
	final CloudFileSelectorDialog dialog;
	public CloudSelectorListAdapter(CloudFileSelectorDialog dl){
		super();
		dialog=dl;
		folderItems=new ArrayList<CloudFileItem>();
		fileItems=new ArrayList<CloudFileItem>();
	}
    /**
     * Sorts the two lists separately, so folders stay ahead of files.
     */
    public void sortItems() {
    	Collections.sort(folderItems, new ItemNameComparator());
    	Collections.sort(fileItems, new ItemNameComparator());
	}
	/**
	 * Replaces the list reference. A later clearItems() empties whichever list was set last.
	 */
	public void setFolderItems(List<CloudFileItem> folders) {
		folderItems=folders;
	}
	public void clearItems() {
		folderItems.clear();
		fileItems.clear();
	}
	public void setFileItems(List<CloudFileItem> files) {
		fileItems=files;
	}
	@Override
	public int getCount() {
		return folderItems.size()+fileItems.size();
	}
	@Override
	public Object getItem(int pos) {
		// Positions past the folder count index into the files. With 3 folders, pos 4 gives
		// fileItems[1].
		int folderCount=folderItems.size();
		if(pos<folderCount){
			return folderItems.get(pos);
		}else{
			return fileItems.get(pos-folderCount);
		}
	}
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v;
		// Recycled row views are reused. New ones get a fixed 50dp height.
		if(convertView==null){
			v=new CloudSelectorFileItemView(dialog,dialog.context);
			int itemHeight= DisplayScale.getInstance().dpToPx(50.0F);
	    	AbsListView.LayoutParams lp=new AbsListView.LayoutParams(
	    			AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
			v.setLayoutParams(lp);
		}else{
			v=convertView;
		}
		CloudSelectorFileItemView itemView=(CloudSelectorFileItemView)v;
		CloudFileItem item=(CloudFileItem)getItem(pos);
		itemView.bind(item);
		return itemView;
	}
}
