package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

class DownloadClickListener implements View.OnClickListener {
	final DrawingListDialog owner;

	DownloadClickListener(DrawingListDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// For local drawings the ids stay null. Cloud drawings pass their file id and the folder id
		// of their cloud entry, found with the share key.
		String currentId = null;
		if (owner.canOpenDrawing() && !owner.isDoubleMode) {
			// Reset by DownloadDismissListener when the cloud dialog closes.
			owner.isDoubleMode = true;
			DrawingScene scene = (DrawingScene) owner.currentDrawing.getScene();
			String currentPath = null;
			if (scene.isCloudMode()) {
				currentId = scene.getCloudFileId();
				String shareKey = scene.getShareKey();
				currentPath = CloudFileManager.getInstance()
						.getFileEntry(currentId, shareKey).parentId;
			}
			CloudFileSelectorDialog dialog = new CloudFileSelectorDialog(
					owner.context, currentId, currentPath);
			dialog.setOnKeyListener(new DownloadKeyListener(this, dialog));
			dialog.setOnDismissListener(new DownloadDismissListener(this,
					dialog));
			dialog.show();
		}
	}
}
