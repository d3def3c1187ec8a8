/*
 * Handles a tap on a row of the local file selector. A directory row moves the dialog into that
 * directory. A file row broadcasts a request to open the drawing, marks the dialog as having a
 * selection, closes it and reports a stats event.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardevik.drawingexplorer.StatsReporter;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final LocalFileSelectorDialog dialog;
	
	FileItemClickListener(LocalFileSelectorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter's items are absolute path strings, folders first and then files, so the
		// position maps straight to a path.
		String path = (String)dialog.adapter.getItem(position);
		File file = new File(path);
		// This checks the file system at tap time rather than relying on the adapter's folder/file
		// split.
		if (file.isDirectory()) {
			dialog.navigateTo(path);
		} else {
			Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
			intent.putExtra("Type", 1);
			intent.putExtra("DrawingName", path);
			intent.putExtra("IsCloud", false);
			intent.putExtra("IsOpenLineType", dialog.lineTypeChecked);
			
			dialog.context.sendBroadcast(intent);
			// Set before dismiss so that code reading isFileSelected after the dialog closes sees
			// the choice.
			dialog.fileSelected = true;
			dialog.dismiss();
			
			StatsReporter.getInstance().report(10352);
		}
		
	}
	
}
