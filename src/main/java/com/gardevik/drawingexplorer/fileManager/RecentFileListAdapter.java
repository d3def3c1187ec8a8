/*
 * Backs the recent file list with a list of FileEntry objects supplied by the dialog. It reuses
 * row views and binds each row to its entry's path.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.ArrayList;
import java.util.List;

class RecentFileListAdapter extends BaseAdapter {
	final RecentFileSelectorDialog dialog;
	private List files = new ArrayList();
	
	public RecentFileListAdapter(RecentFileSelectorDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
    /**
     * A null list clears the current one. Otherwise the given list is kept by reference, not
     * copied, so later changes to it show up here.
     */
    public void setFiles(List files) {
    	if (files == null) {
    		this.files.clear();
    	} else {
    		this.files = files;
    	}
    }
    
	@Override
	public int getCount() {
		return files.size();
	}
	
	@Override
	public Object getItem(int index) {
		return files.get(index);
	}
	
	@Override
	public long getItemId(int index) {
		return index;
	}
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		RecentFileItemView view;
		if (convertView == null) {
			// Rows are created only when there is none to recycle; each is 50 dp high and spans
			// the full width.
			view = new RecentFileItemView(dialog, dialog.context);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DisplayScale.getInstance().dpToPx(50));
			view.setLayoutParams(param);
		} else {
			view = (RecentFileItemView) convertView;
		}
		
		// Every item must be a FileEntry, or this cast throws.
		FileEntry file = (FileEntry)files.get(index);
		view.bind(file.getPath());
		
		return view;
	}

}
