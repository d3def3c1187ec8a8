/*
 * Marks a directory entry as FI_DIR with the folder icon; everything else comes from BaseFileItem.
 */
package com.gardevik.drawingexplorer.fileManager;

import com.gardevik.drawingexplorer.R;

import java.io.File;

public class DirItem extends BaseFileItem {

	public DirItem(File file,boolean bSelectable) {
		super(file,bSelectable);
		this.itemType = FI_DIR;
		this.imageID = R.drawable.icon_folder;
	}
}
