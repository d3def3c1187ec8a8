/*
 * Confirm-button listener that runs the popup's deleteFile when the user accepts the deletion.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.view.View.OnClickListener;

class PopupDeleteListener implements OnClickListener
{
	final FileActionPopup fp;

	PopupDeleteListener(FileActionPopup popup)
	{
		fp = popup;
	}

	@Override
	public void onClick(View v)
	{
		fp.deleteFile();
	}
}
