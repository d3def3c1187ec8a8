/*
 * Starts a cloud download of an xref row's file. It strips the extension from the row's cloudPath
 * and shows a modal horizontal progress dialog. It then passes the path to CloudFileManager with
 * an XrefDownloadCallback that updates the dialog and later closes it.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

// 点击下载参考文件监听类
class DownloadClickListener implements View.OnClickListener {
  final XrefItemView itemView;

  DownloadClickListener(XrefItemView xrefItemView) {
    this.itemView = xrefItemView;
  }

  @Override
  @SuppressLint({"NewApi"})
  public void onClick(View view) {
    // 云端存储相对路径，去除文件扩展名
    String cloudPathNoExt = this.itemView.cloudPath.substring(0, this.itemView.cloudPath.lastIndexOf("."));
    ProgressDialog progressDialog = new ProgressDialog(this.itemView.context);
    progressDialog.setMax(100);
    // Max 100 matches the percentages sent to onProgress.
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setTitle(R.string.xrefFileDownloading);
    // On API 11 and later the number text under the bar is removed, leaving only the bar.
    if (Build.VERSION.SDK_INT >= 11)
      progressDialog.setProgressNumberFormat(null);
    // Not cancelable, so the dialog stays until XrefDownloadCallback dismisses it.
    progressDialog.setCancelable(false);
    progressDialog.show();
    CloudFileManager.getInstance().downloadFile(this.itemView.drawing.getCloudFileId(), 
        cloudPathNoExt, new XrefDownloadCallback(this, progressDialog, this.itemView.popup));
  }
}
