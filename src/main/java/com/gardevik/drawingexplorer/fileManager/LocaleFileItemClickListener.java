/*
 * Handles a tap on a row of LocaleFilesActivity's file list. An entry that no longer exists shows
 * a toast, a directory entry descends one level and reloads the list, and any other entry is
 * handed to the list to open.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import java.io.File;

class LocaleFileItemClickListener implements AdapterView.OnItemClickListener {
	final LocaleFilesActivity activity;
	
	LocaleFileItemClickListener(LocaleFilesActivity act) {
		this.activity = act;
	}
	
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		
		FileEntry entry = (FileEntry) activity.fileList.getAdapter().getItem(position);
		
		File file = new File(entry.path);
		
		// The entry may be stale if the file was removed after the list was built, so existence is
		// checked at tap time.
		if (!file.exists()) {
			Toast.makeText(activity, R.string.file_or_dir_not_exist, Toast.LENGTH_SHORT).show();
			
			return;
		}
		
		// type 0 marks a directory
		if (entry.type == 0) {
			// Raised by one each time a directory is entered here, together with the new
			// currentPath.
			activity.level += 1;
			activity.currentPath = file.getAbsolutePath();
			activity.refreshFileList();
		} else {
			 activity.fileList.openFile(entry.path);
		}
	}

}
