package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Removes the path only from the recently opened list. The file on disk stays.
 */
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
		FavoritesManager.getInstance().removeRecentOpened(fp.fileItem.path);
		fp.browserView.removeItem(fp.fileItem);
	}
}
