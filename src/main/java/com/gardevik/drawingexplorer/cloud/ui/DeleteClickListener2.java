package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

class DeleteClickListener2 implements View.OnClickListener {
    final FileActionPopup parent;

    DeleteClickListener2(FileActionPopup parent) {
        this.parent = parent;
    }

    /**
     * DeleteCallback2 removes the row once this request reports success.
     */
    public void onClick(View v) {
        CloudFileManager.getInstance().getDrawingRecord(parent.item.projectId,
            parent.item.cloudFileId, new DeleteCallback2(this));
    }
}
