/*
 * Runnable that runs exportPackage again for the parent task's project and file ids.
 */
package com.gardevik.drawingexplorer.cloud.ui;

class RetryTask implements Runnable {
    final ExportTask parent;

    RetryTask(ExportTask parent) {
        this.parent = parent;
    }

    public void run() {
        parent.owner.exportPackage(parent.projectId, parent.cloudFileId);
    }
}
