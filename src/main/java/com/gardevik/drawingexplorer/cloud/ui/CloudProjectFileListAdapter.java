/*
 * Backs a list of one cloud project folder's contents, with folders and files kept in two lists.
 * Together the lists form one index space, and every folder comes before every file. Each item's
 * IsDir flag picks its list on add and delete. getCount, getItem and getFileItemPos translate
 * positions across the folder/file boundary. getView copies each item into a FileItem for a
 * reusable row view. Two volatile flags hold caller state, a processing mark and an
 * open-after-download choice; the adapter stores them but never reads them itself.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.cloud.filelist.FileItem;

import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CloudProjectFileListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Folders take positions 0 to dirItemList.size()-1, and fileItemList follows. Neither list is
	 * ordered until sort() runs.
	 */
	private List<CloudProjectFileItem> dirItemList;
	private List<CloudProjectFileItem> fileItemList;
	/**
	 * volatile, so a value set on one thread is seen by reads on another. Neither flag changes
	 * what the list shows.
	 */
	private volatile boolean isProcessing = false;
	private volatile boolean canOpenFileAfterDownload = false;

	public CloudProjectFileListAdapter(Context context) {
		this.context = context;
		dirItemList = new LinkedList<CloudProjectFileItem>();
		fileItemList = new LinkedList<CloudProjectFileItem>();
	}

	/**
	 * Case-insensitive linear scan of folders only, so a file with the same name does not count.
	 * Every item's Name must be non-null.
	 */
	public boolean containDir(String dirName) {
		for (CloudProjectFileItem item : dirItemList) {
			if (item.Name.equalsIgnoreCase(dirName))
				return true;
		}

		return false;
	}

	public boolean containFile(String fileName) {
		for (CloudProjectFileItem item : fileItemList) {
			if (item.Name.equalsIgnoreCase(fileName))
				return true;
		}

		return false;
	}

	public void clearItems() {
		dirItemList.clear();
		fileItemList.clear();
	}

	/**
	 * Appends without checking for duplicates. The list is not re-sorted and the view is not
	 * notified.
	 */
	public void addItem(CloudProjectFileItem item) {
		if (item.IsDir)
			dirItemList.add(item);
		else
			fileItemList.add(item);
	}

	/**
	 * Looks only in the list chosen by the item's current IsDir value.
	 */
	public void deleteItem(CloudProjectFileItem item) {
		if (item.IsDir)
			dirItemList.remove(item);
		else {
			fileItemList.remove(item);
		}
	}

	/**
	 * Example: with 3 folders, a file at index 1 gets position 4. An item missing from
	 * fileItemList gives dirItemList.size() - 1, because indexOf returns -1.
	 */
	public int getFileItemPos(CloudProjectFileItem item) {
		return dirItemList.size() + fileItemList.indexOf(item);
	}

	public void setProcessing() {
		isProcessing = true;
	}

	public void setProcessed() {
		isProcessing = false;
	}

	public boolean isProcessing() {
		return isProcessing;
	}

	/**
	 * Sorts each list on its own, so folders stay ahead of files whatever order the comparator
	 * gives.
	 */
	public void sort() {
		Collections.sort(dirItemList, new CloudItemComparator());
		Collections.sort(fileItemList, new CloudItemComparator());
	}

	public void setCanOpenFileAfterDownload(boolean value) {
		canOpenFileAfterDownload = value;
	}

	public boolean canOpenFileAfterDownload() {
		return canOpenFileAfterDownload;
	}

	public int getCount() {
		return dirItemList.size() + fileItemList.size();
	}

	/**
	 * Example: with 2 folders, position 1 is the second folder and position 2 is the first file.
	 */
	public Object getItem(int position) {
		int dirSize = dirItemList.size();
		if (position < dirSize)
			return dirItemList.get(position);
		else
			return fileItemList.get(position - dirSize);
	}

	/**
	 * The id is the position, so it shifts whenever items are added, removed or sorted.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows get a fixed 60dp height. Recycled rows keep the params they already have.
		if (convertView == null) {
			convertView = new CloudProjectFileItemView(context, parent);

			int itemHeight = GScreenAdapter.instance().dip2px(60);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
			convertView.setLayoutParams(lp);
		}

		// 准备展示内容
		CloudProjectFileItemView view = (CloudProjectFileItemView) convertView;
		// The row view shows a FileItem, so the item's values are copied into one, keyed as
		// FileItem keys cloud files: fileId holds the project id, filePath the file id.
		CloudProjectFileItem item = (CloudProjectFileItem) getItem(position);
		FileItem fileItem = new FileItem();
		fileItem.fileId = item.ProjectId;
		fileItem.filePath = item.Id;
		fileItem.name = item.Name;
		fileItem.sizeText = item.FileSize;
		fileItem.modifiedTime = item.CreateTime;
		fileItem.isFolder = item.IsDir;
		fileItem.thumbnailUrl = item.LocalFilePath;
		view.setFileItem(fileItem);
		// Runs on every bind, including recycled rows.
		view.hideProgress();
		return view;
	}
}
