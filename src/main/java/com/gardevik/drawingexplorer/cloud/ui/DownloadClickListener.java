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

  DownloadClickListener(XrefItemView paramXrefItemView) {
    this.itemView = paramXrefItemView;
  }

  @Override
  @SuppressLint({"NewApi"})
  public void onClick(View paramView) {
    // 云端存储相对路径，去除文件扩展名
    String str = this.itemView.cloudPath.substring(0, this.itemView.cloudPath.lastIndexOf("."));
    XrefListPopup localXrefListPopup = this.itemView.popup;
    ProgressDialog localProgressDialog = new ProgressDialog(this.itemView.context);
    localProgressDialog.setMax(100);
    // Style 1 is the horizontal bar. Max 100 matches the percentages sent to onProgress.
    localProgressDialog.setProgressStyle(1);
    localProgressDialog.setTitle(R.string.xrefFileDownloading);
    // setProgressNumberFormat exists from API 11. Passing null hides the "n/max" text.
    if (Build.VERSION.SDK_INT >= 11)
      localProgressDialog.setProgressNumberFormat(null);
    // Not cancelable, so the dialog stays until XrefDownloadCallback dismisses it.
    localProgressDialog.setCancelable(false);
    localProgressDialog.show();
    CloudFileManager.getInstance().downloadFile(this.itemView.drawing.getCloudFileId(), 
        str, new XrefDownloadCallback(this, localProgressDialog, localXrefListPopup));
  }
}
