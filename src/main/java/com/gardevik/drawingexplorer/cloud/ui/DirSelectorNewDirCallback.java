package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class DirSelectorNewDirCallback implements SyncCallback<Void>
{
  final NewDirConfirmListener listener;

  DirSelectorNewDirCallback(NewDirConfirmListener paramNewDirConfirmListener)
  {
    this.listener = paramNewDirConfirmListener;
  }

  @Override
  public void onFailure(String paramString1, String paramString2)
  {
    // The message is newDir + failed + ": " + detail.
    StringBuffer localStringBuffer = new StringBuffer(this.listener.context.getString(R.string.newDir));
    localStringBuffer.append(this.listener.context.getString(R.string.failed));
    localStringBuffer.append(": ").append(paramString2);
    String str = localStringBuffer.toString();
    // showErrorForCode handles the error code first. Only when it returns false is the generic
    // dialog shown.
    if (!CloudView.showErrorForCode(this.listener.context, this.listener.activity.currentDir.path, paramString1, str))
    {
      Context localContext = this.listener.context;
      NewDirErrorRetryListener localNewDirErrorRetryListener = new NewDirErrorRetryListener(this, paramString1);
      AppUtils.showMessageDialog(localContext, str, localNewDirErrorRetryListener);
    }
  }

  @Override
  public void onSuccess(Void paramVoid)
  {
    // Success only refreshes the list.
    this.listener.activity.refreshList();
  }
}
