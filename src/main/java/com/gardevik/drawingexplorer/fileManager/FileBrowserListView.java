/*
 * A list view of file entries backed by one FileListAdapter that it owns and reattaches whenever
 * the item list changes. It also opens files in MainActivity, passing the path under the
 * "filepath" extra. For edit mode it offers selection helpers that read and write each item's own
 * selected flag.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ListView;

import com.gardevik.drawingexplorer.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FileBrowserListView extends ListView {
	
	//防止图纸被重复打开
	//与上次打开间隔不超过1000毫秒的打开请求被忽略
	private long lastLaunchTime = 0;

	private FileListAdapter adapter;
	private List itemEditorFuncIds;

	public FileBrowserListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setScrollingCacheEnabled(false);
		setFadingEdgeLength(0);

		adapter = new FileListAdapter(context);
	}
	
	public void refreshList() {

		adapter.notifyDataSetChanged();

	}
	
	public void removeItem(Object item) {
		
		adapter.removeItem(item);
		refreshList();
	}

	/**
	 * Math.abs also drops a request when the clock reads earlier than the last launch. With the
	 * last launch at 10000 ms, a call at 10800 is dropped and a call at 11001 opens the file.
	 */
	public void openFile(String filePath) {
		long thisTime = System.currentTimeMillis();  
		if(Math.abs(thisTime - lastLaunchTime) > 1000)
		{
			lastLaunchTime = thisTime;
			Intent intent = new Intent(getContext(), MainActivity.class);
			intent.putExtra("filepath", filePath);
			getContext().startActivity(intent);
		} 
	}

	/**
	 * Returns the owned adapter even before setItemList has attached it to the list.
	 */
	@Override
	public FileListAdapter getAdapter() {
		return adapter;
	}
	
	public List getItemEditorViewFuncIdList()
	{
		return itemEditorFuncIds;
	}
	public void setItemEditorViewFuncIdList(List v)
	{
		itemEditorFuncIds = v;
	}

	/**
	 * Reattaching the adapter makes the list rebuild its rows from the new items.
	 */
	public void setItemList(List items) {
		adapter.setItems(items);
		setAdapter(adapter);
	}
	public void setKeyWord(String key) {
		adapter.filterKeyword = key;
	}

	public void setNameDisplaySingleLine(boolean ellipsize) {
		adapter.ellipsizeNames = ellipsize;
	}

	// Edit mode (FileManageToolBar): the items are app.files.FileEntry and keep their own selection.
	public void setIsEditing(boolean isEditing) {
		if (!isEditing) {
			for (int i = 0; i < adapter.getCount(); i++) {
				((app.files.FileEntry) adapter.getItem(i)).setSelected(false);
			}
		}
		refreshList();
	}

	/**
	 * Selects everything unless all items are already selected, in which case it clears them all:
	 * 2 of 3 selected gives 3, and 3 of 3 gives 0. An empty list stays unchanged, because 0 < 0 is
	 * false.
	 */
	public void toggleSelectAll() {
		boolean selectAll = getEditSelectedItem().size() < adapter.getCount();
		for (int i = 0; i < adapter.getCount(); i++) {
			((app.files.FileEntry) adapter.getItem(i)).setSelected(selectAll);
		}
		refreshList();
	}

	public List<app.files.FileEntry> getEditSelectedItem() {
		List<app.files.FileEntry> selected = new ArrayList<app.files.FileEntry>();
		for (int i = 0; i < adapter.getCount(); i++) {
			app.files.FileEntry item = (app.files.FileEntry) adapter.getItem(i);
			if (item.isSelected()) {
				selected.add(item);
			}
		}
		return selected;
	}

}
