/*
 * When the progress dialog is cancelled, dismisses it and sets the activity's searching flag,
 * which FileSearchTask polls to stop walking folders.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.DialogInterface;

// ProgressDialog取消事件
class SearchCancelListener implements DialogInterface.OnCancelListener {
    final FileSearchActivity searchActivity;
    SearchCancelListener(FileSearchActivity activity){
        this.searchActivity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        searchActivity.progressDialog.dismiss();
        searchActivity.searching = true; // 取消查找任务
    }
}
