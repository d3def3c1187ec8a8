/*
 * Starts removing the popup's item on the cloud by project id and file id; the list changes only
 * when RemoveCallback reports success.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

class RemoveClickListener implements View.OnClickListener {
    final FileActionPopup parent;

    RemoveClickListener(FileActionPopup parent) {
        this.parent = parent;
    }

    public void onClick(View v) {
        CloudFileManager.getInstance().removeFile(parent.item.projectId,
            parent.item.cloudFileId, new RemoveCallback(this));
    }
}
