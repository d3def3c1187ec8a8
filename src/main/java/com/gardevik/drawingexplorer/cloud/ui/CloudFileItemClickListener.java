/*
 * Decides what a tap on a cloud file list row does: ignore it while a download runs, enter a
 * folder, download a missing local copy, or open the local copy in the viewer. The order matters,
 * since the login check is only reached for files already on disk.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import java.io.File;

class CloudFileItemClickListener implements AdapterView.OnItemClickListener {
    final CloudFileView fileView;

    CloudFileItemClickListener(CloudFileView view) {
        fileView = view;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long l) {
        if(fileView.fileAdapter.isDownloading())
        {
            Toast.makeText(fileView.context, R.string.filedownloading, Toast.LENGTH_SHORT).show();
            return;
        }
        CloudFileInfo cloudfileinfo = (CloudFileInfo)fileView.fileAdapter.getItem(position);
        // An item with its selected flag set is entered as a directory through its cloud file id
        // instead of being opened.
        if(cloudfileinfo.selected)
        {
            fileView.setCurrentDir(cloudfileinfo.cloudFileId);
            return;
        }
        String path = cloudfileinfo.localPath;
        // No local copy yet: mark the adapter busy and zero the row's progress before the download
        // starts, so taps during it hit the early toast.
        if(!(new File(path)).exists())
        {
            fileView.fileAdapter.startDownloading();
            fileView.setItemProgress(position, 0);
            CloudFileManager.getInstance().downloadFile(fileView.project.id, cloudfileinfo.cloudFileId, new CloudDownloadCallback(this, position, path, cloudfileinfo));
            return;
        }
        if(!GApplication.getInstance().isLoggedIn)
        {
            AppUtils.showMessageDialog(fileView.context, R.string.openCloudFileNeedLogin, new LoginPromptClickListener(this));
            return;
        }
        Intent intent = new Intent(fileView.context, MainActivity.class);
        intent.putExtra("filepath", path);
        intent.putExtra("isCloudDrawing", true);
        intent.putExtra("cloudProjectId", fileView.project.id);
        intent.putExtra("cloudFileId", cloudfileinfo.cloudFileId);
        fileView.context.startActivity(intent);
    }
}
