package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class NewDirErrorRetryListener implements DialogInterface.OnClickListener
{
  final DirSelectorNewDirCallback parent;
  final String errorCode;

  NewDirErrorRetryListener(DirSelectorNewDirCallback callback, String code)
  {
    this.parent = callback;
    this.errorCode = code;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The activity finishes before the login screen is shown. errorCode holds the error code from
    // onFailure.
    this.parent.listener.activity.finish();
    CloudView.showLoginForCode(this.parent.listener.context, this.errorCode);
  }
}
