/*
 * A FileEntry for a directory: it sets type 0 and stores the folder icon resource in fileCount.
 */
package com.gardevik.drawingexplorer.fileManager;

import com.gardevik.drawingexplorer.R;

import java.io.File;

public class FolderItem extends FileEntry{
	public FolderItem(File f, boolean up) {
		super(f, up);
		type=0;
		fileCount=R.drawable.icon_folder;
	}

}
