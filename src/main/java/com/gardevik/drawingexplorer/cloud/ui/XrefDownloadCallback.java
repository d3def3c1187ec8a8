/*
 * Drives the progress dialog for an xref download started by DownloadClickListener. Progress
 * values go to the bar, and an error closes it and shows a message whose button handler gets the
 * error code. A status report counts as completion.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.ProgressDialog;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class XrefDownloadCallback implements com.gardevik.drawingexplorer.cloud.sync.ProgressCallback {
  
  final DownloadClickListener clickListener;
  final ProgressDialog progressDialog;
  final XrefListPopup popup;

  XrefDownloadCallback(DownloadClickListener downloadClickListener, ProgressDialog dialog,
      XrefListPopup xrefListPopup) {
    this.clickListener = downloadClickListener;
    this.progressDialog = dialog;
    this.popup = xrefListPopup;
  }

  @Override
  public void onProgress(int progress) {
    this.progressDialog.setProgress(progress);
  }

  @Override
  public void onError(String code, String message) {
    this.progressDialog.dismiss();
    StringBuffer buffer = new StringBuffer(this.clickListener.itemView.context.getString(
        R.string.download)).append(this.clickListener.itemView.context.getString(R.string.failed)).append(": ")
        .append(message);
    AppUtils.showMessageDialog(this.clickListener.itemView.context, buffer.toString(), new ErrorDialogListener(
        this, code));
  }

  @Override
  public void onStatus(String status) {
    // On completion the drawing reloads the xref at the row's position from its cloud path, then
    // the popup re-reads the list so the row's state text updates.
    this.progressDialog.setProgress(100);
    this.clickListener.itemView.drawing.reloadXrefs(this.clickListener.itemView.position, this.clickListener.itemView.cloudPath);
    this.popup.refresh();
    this.progressDialog.dismiss();
  }
}
