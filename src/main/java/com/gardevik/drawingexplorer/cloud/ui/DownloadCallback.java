/*
 * Receives download progress for one list row and, when the download ends, fills the bar,
 * refreshes the adapter and clears its downloading flag. On success it acts on
 * FileActionPopup.state: 1 shares the downloaded file, 2 calls startDownload with the item's
 * project and file ids, and the state then returns to 0. On failure it joins the download and
 * failed strings, ": " and the message, lets CloudView.showErrorForCode handle the code first, and
 * otherwise shows a dialog whose button passes the code on.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.ProgressCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import java.io.File;

class DownloadCallback implements ProgressCallback {
    final FileActionPopup fileMenu;
    /**
     * The adapter position of the row whose bar is updated.
     */
    final int position;
    final CloudFileListAdapter adapter;

    DownloadCallback(FileActionPopup fileMenu, int position,
        CloudFileListAdapter adapter) {
        this.fileMenu = fileMenu;
        this.position = position;
        this.adapter = adapter;
    }

    public void onProgress(int progress) {
        fileMenu.updateProgress(position, progress);
    }

    public void onStatus(String status) {
        // Passing 100 marks the download finished; the row hides its bar when this equals the
        // bar's maximum.
        fileMenu.updateProgress(position, 100);
        adapter.notifyDataSetChanged();
        adapter.finishDownloading();
        Toast.makeText(fileMenu.context, R.string.downloadSuccessful, Toast.LENGTH_SHORT)
            .show();
        // Shares only when the file is actually present at localPath after the download.
        if (fileMenu.state == 1) {
            File file = new File(fileMenu.item.localPath);
            if (file.exists()) {
                fileMenu.shareFile(file);
            }
        }
        if (fileMenu.state == 2) {
            File file = new File(fileMenu.item.localPath);
            if (file.exists()) {
                fileMenu.startDownload(fileMenu.item.projectId, fileMenu.item.cloudFileId);
            }
        }
        // 文件下载操作完成，清空当前的按钮状态
        fileMenu.state = 0;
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
        // A true result means the code was handled there, so no further dialog is shown.
        if (CloudView.showErrorForCode(fileMenu.context,
            fileMenu.item.projectId, code, message)) {
            return;
        }
        AppUtils.showMessageDialog(fileMenu.context, message,
            new DownloadFailureClickListener(this, code));
    }
}
