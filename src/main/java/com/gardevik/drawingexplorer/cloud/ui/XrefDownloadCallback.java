package com.gardevik.drawingexplorer.cloud.ui;

import android.app.ProgressDialog;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

/**
 * Progress callback for one xref download. It owns the dialog made by the click listener and
 * dismisses it on both error and completion.
 */
class XrefDownloadCallback implements com.gardevik.drawingexplorer.cloud.sync.ProgressCallback {
  
  final DownloadClickListener clickListener;
  final ProgressDialog progressDialog;
  final XrefListPopup popup;

  XrefDownloadCallback(DownloadClickListener paramDownloadClickListener, ProgressDialog paramProgressDialog,
      XrefListPopup paramXrefListPopup) {
    this.clickListener = paramDownloadClickListener;
    this.progressDialog = paramProgressDialog;
    this.popup = paramXrefListPopup;
  }

  @Override
  public void onProgress(int paramInt) {
    this.progressDialog.setProgress(paramInt);
  }

  @Override
  public void onError(String paramString1, String paramString2) {
    this.progressDialog.dismiss();
    // The message is download + failed + ": " + detail. The first argument, the error code, goes
    // to the dialog's listener.
    StringBuffer localStringBuffer = new StringBuffer(this.clickListener.itemView.context.getString(
        R.string.download)).append(this.clickListener.itemView.context.getString(R.string.failed)).append(": ")
        .append(paramString2);
    AppUtils.showMessageDialog(this.clickListener.itemView.context, localStringBuffer.toString(), new ErrorDialogListener(
        this, paramString1));
  }

  @Override
  public void onStatus(String paramString) {
    // onStatus is taken as completion: fill the bar, reload the xref at this row's position from
    // cloudPath, rebuild the popup list, then dismiss.
    this.progressDialog.setProgress(100);
    DrawingScene localDrawingScene = this.clickListener.itemView.drawing;
    int i = this.clickListener.itemView.position;
    String str = this.clickListener.itemView.cloudPath;
    localDrawingScene.reloadXrefs(i, str);
    this.popup.refresh();
    this.progressDialog.dismiss();
  }
}
