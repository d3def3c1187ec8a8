/*
 * Opens the tapped entry in the recent-files list after checking that it still exists and is
 * readable; a missing path shows a toast and an unreadable one shows a message dialog.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.io.File;

class RecentOpenedItemClickListener implements AdapterView.OnItemClickListener {
    final FileRecentOpenedView recentOpenedView;
    RecentOpenedItemClickListener(FileRecentOpenedView view){
        recentOpenedView = view;
    }
    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // The item is taken from the list view's adapter by position, not from the adapterView
        // argument.
        FileEntry entry = (FileEntry) recentOpenedView.listView.getAdapter().getItem(i);
        // 检查文件或文件夹是否存在
        File file = new File(entry.path);
        if (!file.exists()) {
            Toast.makeText(recentOpenedView.getContext(), R.string.file_or_dir_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            StringBuffer sb = new StringBuffer();
            // checkReadable fills sb with the text shown when the file cannot be read.
            if (!FileUtils.checkReadable(file, recentOpenedView.getContext(), sb)) {
                MessageDialog.showMessage(recentOpenedView.getContext(), sb.toString());
            } else {
                recentOpenedView.listView.openFile(entry.path);
            }
        }
    }
}
