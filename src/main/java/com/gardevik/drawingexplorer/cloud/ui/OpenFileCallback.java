/*
 * Tracks the download that comes before opening a cloud drawing: progress goes to the row, and on
 * completion it fills the bar, refreshes the adapter and clears its downloading flag. Only if the
 * adapter is editable does it then start MainActivity with the local path and cloud ids as extras.
 * Failures are reported the same way as in DownloadCallback, with showErrorForCode tried before
 * the fallback dialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Intent;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.ProgressCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class OpenFileCallback implements ProgressCallback {
    final FileActionPopup fileMenu;
    final int position;
    final CloudFileListAdapter adapter;
    /**
     * The local path handed to MainActivity as the filepath extra.
     */
    final String filePath;

    OpenFileCallback(FileActionPopup fileMenu, int position,
        CloudFileListAdapter adapter, String filePath) {
        this.fileMenu = fileMenu;
        this.position = position;
        this.adapter = adapter;
        this.filePath = filePath;
    }

    public void onProgress(int progress) {
        fileMenu.updateProgress(position, progress);
    }

    public void onStatus(String status) {
        fileMenu.updateProgress(position, 100);
        adapter.notifyDataSetChanged();
        adapter.finishDownloading();
        // In non-editable mode the download only refreshes the list and nothing is opened.
        if (adapter.isEditable()) {
            Intent intent = new Intent(fileMenu.context, MainActivity.class);
            // MainActivity receives the path, the isOpenLineType and isCloudDrawing flags, and the
            // project and file ids as extras.
            intent.putExtra("filepath", filePath);
            intent.putExtra("isOpenLineType", true);
            intent.putExtra("isCloudDrawing", true);// 当前的图档是从云空间打开的
            intent.putExtra("cloudProjectId", fileMenu.item.projectId);
            intent.putExtra("cloudFileId", fileMenu.item.cloudFileId);
            fileMenu.context.startActivity(intent);
        }
    }

    public void onError(String code, String message) {
        fileMenu.updateProgress(position, 100);
        adapter.finishDownloading();
        adapter.notifyDataSetChanged();
        StringBuffer buffer = new StringBuffer(fileMenu.context
            .getString(R.string.download));
        buffer.append(fileMenu.context.getString(R.string.failed));
        buffer.append(": ");
        buffer.append(message);
        message = buffer.toString();
        // Returns early when showErrorForCode has already shown its own message for this code.
        if (CloudView.showErrorForCode(fileMenu.context,
            fileMenu.item.projectId, code, message)) {
            return;
        }
        AppUtils.showMessageDialog(fileMenu.context, message,
            new OpenFileFailureClickListener(this, code));
    }
}
