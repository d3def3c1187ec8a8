/*
 * Opens a local folder picker from the drawing list; DirPickDismissListener clears the shared
 * isDoubleMode flag and closes the list once a file is chosen.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.os.Environment;
import android.view.View;

import com.gardevik.drawingexplorer.DrawingScene;

import java.io.File;

class DirPickClickListener implements View.OnClickListener {
	final DrawingListDialog owner;

	DirPickClickListener(DrawingListDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		if (owner.canOpenDrawing() && !owner.isDoubleMode) {
			// Blocks further picker launches until the dismiss listener clears it.
			owner.isDoubleMode = true;
			DrawingScene scene = (DrawingScene) owner.currentDrawing.getScene();
			String currentPath = null;
			if (!scene.isCloudMode()) {
				String path = scene.getDrawingPath();
				File f = new File(path);
				// For "/sdcard/plans/a.dwg" the picker starts in "/sdcard/plans".
				currentPath = f.getParent();
			} else {
				currentPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			}
			LocalFileSelectorDialog dialog = new LocalFileSelectorDialog(
					owner.context, currentPath);
			dialog.setOnDismissListener(new DirPickDismissListener(this, dialog));
			dialog.show();
		}
	}
}
