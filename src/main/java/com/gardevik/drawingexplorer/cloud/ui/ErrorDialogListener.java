package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

/**
 * Button handler of the download error dialog. errorCode holds the first onError argument, which is
 * passed to CloudView.showLoginForCode.
 */
class ErrorDialogListener implements DialogInterface.OnClickListener {
  
  final XrefDownloadCallback parent;
  final String errorCode;

  ErrorDialogListener(XrefDownloadCallback callback, String code) {
    this.parent = callback;
    this.errorCode = code;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    CloudView.showLoginForCode(this.parent.clickListener.itemView.context, this.errorCode);
  }
}
