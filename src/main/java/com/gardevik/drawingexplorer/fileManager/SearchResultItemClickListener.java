/*
 * Opens a tapped search result after checking that its path still exists and is readable. A
 * missing path shows a toast, and an unreadable one shows the message from checkReadable in a
 * dialog.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.io.File;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final FileSearchActivity searchActivity;
    SearchResultItemClickListener(FileSearchActivity activity){
        this.searchActivity = activity;
    }
    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // Position i indexes the result list's adapter, not the adapterView argument.
        FileEntry entry = (FileEntry) searchActivity.resultList.getAdapter().getItem(i);
        // 检查文件或文件夹是否存在
        File file = new File(entry.path);
        if (!file.exists()) {
            Toast.makeText(searchActivity, R.string.file_or_dir_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            StringBuffer sb = new StringBuffer();
            if (!FileUtils.checkReadable(file, searchActivity, sb)) {
                MessageDialog.showMessage(searchActivity, sb.toString());
            } else {
                searchActivity.resultList.openFile(entry.path);
            }
        }
    }
}
