package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

class FileItemDeleteClickListener implements View.OnClickListener {
    final FileActionPopup parent;

    FileItemDeleteClickListener(FileActionPopup parent) {
        this.parent = parent;
    }

    /**
     * FileItemDeleteCallback removes the row once this request reports success.
     */
    public void onClick(View v) {
        CloudFileManager.getInstance().getDrawingRecord(parent.item.projectId,
            parent.item.cloudFileId, new FileItemDeleteCallback(this));
    }
}
