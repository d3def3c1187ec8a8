/*
 * Confirm-button listener that drops the file's path from the recent-files store and removes its
 * item from the browser list, leaving the file on disk.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.view.View.OnClickListener;
import app.files.FileFavoritesStore;

class PopupRecordDeleteListener implements OnClickListener
{
	final FileActionPopup fp;

	PopupRecordDeleteListener(FileActionPopup popup)
	{
		fp = popup;
	}

	@Override
	public void onClick(View v)
	{
		FileFavoritesStore.getInstance().removeRecent(fp.fileItem.path);
		fp.browserView.removeItem(fp.fileItem);
	}
}
