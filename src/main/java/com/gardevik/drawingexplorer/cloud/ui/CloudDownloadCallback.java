/*
 * Receives the progress and outcome of one cloud file download started from the file list, feeding
 * progress into the list row and opening the downloaded drawing when done. Both outcomes first
 * force the row to 100 and clear the adapter's downloading flag. That flag is what lets the next
 * tap on the list start a new download.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Intent;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.ProgressCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class CloudDownloadCallback implements ProgressCallback {
    final CloudFileItemClickListener itemClickListener;
    /**
     * Row index in the file list whose progress bar this download drives.
     */
    final int position;
    final String localPath;
    final CloudFileInfo fileInfo;

    CloudDownloadCallback(CloudFileItemClickListener fileitemclicklistener, int i, String s, CloudFileInfo cloudfileinfo) {
        itemClickListener = fileitemclicklistener;
        position = i;
        localPath = s;
        fileInfo = cloudfileinfo;
    }

    @Override
    public void onError(String code, String message) {
        itemClickListener.fileView.setItemProgress(position, 100);
        itemClickListener.fileView.fileAdapter.finishDownloading();
        StringBuffer stringbuffer = new StringBuffer(itemClickListener.fileView.context.getString(R.string.download));
        stringbuffer.append(itemClickListener.fileView.context.getString(R.string.failed));
        stringbuffer.append(": ");
        stringbuffer.append(message);
        message = stringbuffer.toString();
        // A code-specific handler gets the first chance; only when it reports the code unhandled
        // does a generic dialog appear, whose button passes the same code on to the login check.
        if(!CloudView.showErrorForCode(itemClickListener.fileView.context, itemClickListener.fileView.project.id, code, message))
            AppUtils.showMessageDialog(itemClickListener.fileView.context, message, new DownloadFailureDialogListener(this, code));
    }

    @Override
    public void onProgress(int progress) {
        itemClickListener.fileView.setItemProgress(position, progress);
    }

    @Override
    public void onStatus(String result) {
        itemClickListener.fileView.setItemProgress(position, 100);
        itemClickListener.fileView.fileAdapter.notifyDataSetChanged();
        itemClickListener.fileView.fileAdapter.finishDownloading();
        // The viewer is opened only while the adapter is editable; otherwise the file stays
        // downloaded and the list just refreshes.
        if(itemClickListener.fileView.fileAdapter.isEditable())
        {
            Intent intent = new Intent(itemClickListener.fileView.context, MainActivity.class);
            intent.putExtra("filepath", localPath);
            intent.putExtra("isCloudDrawing", true);
            intent.putExtra("cloudProjectId", itemClickListener.fileView.project.id);
            intent.putExtra("cloudFileId", fileInfo.cloudFileId);
            itemClickListener.fileView.context.startActivity(intent);
        }
    }
}
