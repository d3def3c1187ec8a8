/*
 * Opens a drawing picked from the recent file selector. It broadcasts the same open request as the
 * local selector, with the entry's path and the dialog's line-type choice, then marks the dialog
 * as selected, closes it and reports a stats event.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardevik.drawingexplorer.StatsReporter;

class RecentFileItemClickListener implements AdapterView.OnItemClickListener {
	final RecentFileSelectorDialog dialog;
	
	RecentFileItemClickListener(RecentFileSelectorDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Recent items are FileEntry objects, unlike the path strings used by the local selector.
		FileEntry file = (FileEntry)dialog.adapter.getItem(position);
		
		Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
        String path = file.getPath();
        intent.putExtra("Type", 1);
        intent.putExtra("DrawingName", path);
        intent.putExtra("IsCloud", false);
        intent.putExtra("IsOpenLineType", dialog.lineTypeChecked);
        dialog.context.sendBroadcast(intent);
        
        // Set before dismiss so that code reading isFileSelected after the dialog closes sees
        // true.
        dialog.selected = true;
        dialog.dismiss();
        
        StatsReporter.getInstance().report(10351);
	}

}
