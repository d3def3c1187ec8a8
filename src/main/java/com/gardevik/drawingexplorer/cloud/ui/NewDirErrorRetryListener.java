package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class NewDirErrorRetryListener implements DialogInterface.OnClickListener
{
  final DirSelectorNewDirCallback parent;
  final String path;

  NewDirErrorRetryListener(DirSelectorNewDirCallback paramNewDirCallback2, String paramString)
  {
    this.parent = paramNewDirCallback2;
    this.path = paramString;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The activity finishes before the login screen is shown. path holds the error code from
    // onFailure.
    this.parent.listener.activity.finish();
    CloudView.showLoginForCode(this.parent.listener.context, this.path);
  }
}
