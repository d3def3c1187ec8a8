/*
 * Handles the open-directly choice. It clears the shared flag, closes the dialog, opens
 * LocaleFilesActivity on the activity's contentDir, and finishes the activity.
 */
package com.gardevik.drawingexplorer.jieya;

import android.content.Intent;
import android.view.View;

import com.gardevik.drawingexplorer.fileManager.LocaleFilesActivity;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class OpenDirClickListener implements View.OnClickListener {
	final JieYaActivity activity;
	final boolean[] flags;
	final MessageDialog dialog;

	OpenDirClickListener(JieYaActivity jieYaActivity, boolean[] flag, MessageDialog messageDialog) {
		activity = jieYaActivity;
		flags = flag;
		dialog = messageDialog;
	}

	@Override
	public void onClick(View v) {
		// Cleared before dismiss, because dismissing runs the listener that reads it.
		flags[0] = false;
		dialog.dismiss();
		Intent intent = new Intent(activity, LocaleFilesActivity.class);
		intent.putExtra("dirpath", activity.contentDir);
		activity.startActivity(intent);
		activity.finish();
	}
}
