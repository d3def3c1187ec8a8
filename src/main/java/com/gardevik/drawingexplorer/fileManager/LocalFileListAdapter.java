/*
 * Supplies the rows of the local file selector from two path lists, directories and then files, so
 * folders always appear above files. On each navigation the dialog clears, refills and sorts the
 * lists, then asks the list to redraw. getView reuses row views and tells each row, from its
 * position, whether it shows a folder.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class LocalFileListAdapter extends BaseAdapter {
	final LocalFileSelectorDialog dialog;
	private List folders = new ArrayList();
	private List files = new ArrayList();

    public LocalFileListAdapter(LocalFileSelectorDialog dlg) {
		super();
		this.dialog = dlg;
	}

	public void sortItems() {
		// Chinese-locale collation is applied to the full path strings, not only to the names. If
		// no collator is returned, the default-locale collator is used.
		Collator c = Collator.getInstance(Locale.CHINA);
		if (c == null) {
			c = Collator.getInstance();
		}
		Collections.sort(folders, c);
		Collections.sort(files, c);
    }
    
    public void addItem(String path, boolean directory) {
    	if (directory) {
    		folders.add(path);
    	} else {
    		files.add(path);
    	}
    }
    
    public void clearItems() {
    	folders.clear();
    	files.clear();
    }
    
	@Override
	public int getCount() {
		return folders.size() + files.size();
	}
	
	@Override
	public Object getItem(int index) {
		int foldersSize = folders.size();
		// Example: with 3 folders and 5 files, index 1 is folders.get(1) and index 4 is
		// files.get(1).
		if (index < foldersSize) {
			return folders.get(index);
		} else {
			return files.get(index - foldersSize);
		}
	}
	
	@Override
	public long getItemId(int index) {
		return index;
	}
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		FileItemView view;
		if (convertView == null) {
			// A row is created only when the list has none to recycle; each row spans the full
			// width and is 50 dp high.
			view = new FileItemView(dialog, dialog.context);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DisplayScale.getInstance().dpToPx(50));
			view.setLayoutParams(param);
		} else {
			view = (FileItemView) convertView;
		}
		
		// This uses the same split as getItem: indices below the folder count are directories.
		boolean directory = index < folders.size();
		view.bind((String)getItem(index), directory);
		
		return view;
	}

}
