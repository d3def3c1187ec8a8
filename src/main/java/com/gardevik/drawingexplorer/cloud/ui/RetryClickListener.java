/*
 * Dialog button handler that runs exportPackage again with the project and file ids held by the
 * dialog's owner task, whichever button was pressed.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final ExportPromptDialog parent;

    RetryClickListener(ExportPromptDialog parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        parent.owner.owner.exportPackage(parent.owner.projectId, parent.owner.cloudFileId);
    }
}
