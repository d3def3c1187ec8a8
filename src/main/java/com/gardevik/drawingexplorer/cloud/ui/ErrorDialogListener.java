package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

/**
 * Button handler of the download error dialog. path holds the first onError argument, which is
 * passed to CloudView.showLoginForCode.
 */
class ErrorDialogListener implements DialogInterface.OnClickListener {
  
  final XrefDownloadCallback parent;
  final String path;

  ErrorDialogListener(XrefDownloadCallback paramDownloadCallback2, String paramString) {
    this.parent = paramDownloadCallback2;
    this.path = paramString;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    CloudView.showLoginForCode(this.parent.clickListener.itemView.context, this.path);
  }
}
