/*
 * Click handler that sends a folder delete for the popup's current item, by project id and cloud
 * file id, to the shared CloudFileManager.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

class DirDeleteClickListener implements View.OnClickListener {
    final FileActionPopup parent;

    DirDeleteClickListener(FileActionPopup parent) {
        this.parent = parent;
    }

    /**
     * DirDeleteCallback removes the row once this request reports success.
     */
    public void onClick(View v) {
        // parent.item is read when the click happens, not when this listener is built.
        CloudFileManager.getInstance().deleteFolder(parent.item.projectId,
            parent.item.cloudFileId, new DirDeleteCallback(this));
    }
}
