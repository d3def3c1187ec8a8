/*
 * Keeps the cloud file picker open while a download runs by intercepting the back key.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class DownloadKeyListener implements DialogInterface.OnKeyListener {
	final DownloadClickListener outer;
	final CloudFileSelectorDialog dialog;

	DownloadKeyListener(DownloadClickListener outer,
			CloudFileSelectorDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.dialog.isDownloading()) {
				Context context = outer.owner.context;
				Toast.makeText(context, R.string.filedownloading,
						Toast.LENGTH_SHORT).show();
				// Returning true consumes the back key so the dialog is not cancelled; all other
				// keys, and back when no download is running, fall through to default handling.
				return true;
			}
		}
		return false;
	}
}
